/*
 * Wraps one FormComponent from the data model and turns it into a typed object ready for display.
 * The raw type string is matched to a FormComponentType once, at construction. The viewModel
 * getter then switches on that type, picks the matching Component subclass and copies the fields
 * it needs from component.parameters, giving false to optional flags that are missing. When a
 * parameter that a kind needs is absent, or the type is unknown, the getter returns null, so
 * callers must handle a missing view model.
 */
package com.dranotra.mobile.app.module.forms

import com.dranotra.mobile.app.data.model.forms.FormComponent

class FormComponentViewModel(
    val component: FormComponent
) {

    /**
     * Each entry holds the exact string that is compared with component.type. Matching is exact
     * and case-sensitive.
     */
    enum class FormComponentType(val value: String) {
        TEXT("text"),
        IMAGE("image"),
        PDF("pdf"),
        VIDEO("video"),
        EXTERNAL_VIDEO("external_video"),

        QUESTION_TEXT("question_text"),
        QUESTION_NUMBER("question_number"),
        QUESTION_DROPDOWN("question_dropdown"),
        QUESTION_DATE_TIME("question_datetime"),
        QUESTION_SLIDER("question_slider"),
        QUESTION_BOOLEAN("question_boolean"),
        QUESTION_FILE_UPLOAD("question_file_upload"),
        QUESTION_CHECKLIST("question_checklist"),

        OTHER("other");

        companion object {
            /**
             * Scans the entries in declaration order and returns the first one whose value equals
             * the input. Any string that matches no entry, for example "Text" or "question_bool",
             * falls back to OTHER instead of throwing.
             */
            fun getType(type: String): FormComponentType {
                return entries
                    .firstOrNull { it.value == type } ?: OTHER
            }
        }
    }

    /**
     * Resolved once, when this object is constructed. Every read of viewModel switches on this
     * stored value.
     */
    val type = FormComponentType.getType(component.type)

    /**
     * The constructor takes an id but keeps no property for it, so each subclass declares its own
     * id.
     */
    abstract class Component(
        id: String
    )

    class TextComponent(
        val id: String,
        val text: String
    ): Component(id)

    class ImageComponent(
        val id: String,
        val imagePath: String,
        val width: Int,
        val height: Int
    ): Component(id)

    class PdfComponent(
        val id: String,
        val pdfPath: String,
        val name: String
    ): Component(id)

    /**
     * VIDEO and EXTERNAL_VIDEO both map to this class. For that reason videoPath, platform and
     * videoId are nullable and are passed through exactly as the attachment gives them.
     */
    class VideoComponent(
        val id: String,
        val thumbPath: String,
        val videoPath: String?,
        val platform: String?,
        val videoId: String?
    ): Component(id)

    class QuestionTextComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean
    ): Component(id)

    class QuestionNumberComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean
    ): Component(id)

    class QuestionDropdownComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean,
        val options: List<FormOptionViewModel>,
        val multipleChoice: Boolean
    ): Component(id)

    class QuestionDateTimeComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val dateSelect: Boolean,
        val timeSelect: Boolean,
        val isRequired: Boolean
    ): Component(id)

    class QuestionSliderComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val stepCount: Int,
        val leftLabel: String?,
        val centerLabel: String?,
        val rightLabel: String?,
        val isRequired: Boolean
    ): Component(id)

    class QuestionYesNoComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val labelTrue: String,
        val labelFalse: String,
        val isRequired: Boolean
    ): Component(id)

    class QuestionFileUploadComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val multipleUploads: Boolean,
        val isRequired: Boolean
    ): Component(id)

    class QuestionChecklistComponent(
        val id: String,
        val title: String?,
        val description: String?,
        val isRequired: Boolean,
        val options: List<FormRequiredOptionViewModel>
    ): Component(id)

    /**
     * This is a computed getter, so every access builds a new Component instead of returning a
     * cached one.
     */
    val viewModel: Component?
        get() = when (type) {
            FormComponentType.TEXT -> {
                // Returns null when the text parameter is missing, so an empty TEXT component
                // yields no view model.
                component.parameters.text?.let { TextComponent(component.id, it) }
            }

            FormComponentType.IMAGE -> {
                // IMAGE, PDF and the video types all return null when there is no attachment.
                component.parameters.attachment?.let {
                    ImageComponent(component.id, it.path, it.metaData.width, it.metaData.height)
                }
            }

            FormComponentType.PDF -> {
                component.parameters.attachment?.let {
                    PdfComponent(component.id, it.path, it.filename)
                }
            }

            FormComponentType.VIDEO,
            FormComponentType.EXTERNAL_VIDEO -> {
                component.parameters.attachment?.let {
                    VideoComponent(
                        component.id,
                        it.thumbPath,
                        it.path,
                        it.platform,
                        it.videoId
                    )
                }
            }

            // Every question kind uses parameters.text as its title. A null answerRequired counts
            // as not required.
            FormComponentType.QUESTION_TEXT -> {
                val param = component.parameters
                QuestionTextComponent(
                    component.id,
                    param.text,
                    param.description,
                    param.answerRequired ?: false
                )
            }

            FormComponentType.QUESTION_NUMBER -> {
                val param = component.parameters
                QuestionNumberComponent(
                    component.id,
                    param.text,
                    param.description,
                    param.answerRequired ?: false
                )
            }

            // A null options list becomes an empty list. A null allowMultipleOptions counts as
            // single choice.
            FormComponentType.QUESTION_DROPDOWN -> {
                val param = component.parameters
                QuestionDropdownComponent(
                    component.id,
                    param.text,
                    param.description,
                    param.answerRequired ?: false,
                    param.options?.map { FormOptionViewModel(it) } ?: listOf(),
                    param.allowMultipleOptions == true
                )
            }

            FormComponentType.QUESTION_DATE_TIME -> {
                val param = component.parameters
                QuestionDateTimeComponent(
                    component.id,
                    param.text,
                    param.description,
                    param.allowDateSelect == true,
                    param.allowTimeSelect == true,
                    param.answerRequired ?: false
                )
            }

            FormComponentType.QUESTION_SLIDER -> {
                val param = component.parameters
                // The slider is built only when amountOfSteps is present. The value is not
                // range-checked, so 0 or a negative count is passed through unchanged.
                param.amountOfSteps?.let { amount ->
                    QuestionSliderComponent(
                        component.id,
                        param.text,
                        param.description,
                        amount,
                        param.leftLabel,
                        param.centerLabel,
                        param.rightLabel,
                        param.answerRequired ?: false
                    )
                }
            }

            FormComponentType.QUESTION_BOOLEAN -> {
                val param = component.parameters
                // Both labels must be present or the component is dropped. The !! operators are
                // needed because Kotlin cannot smart-cast these properties, and the check here
                // means they are non-null when they are read.
                if (param.labelTrue != null && param.labelFalse != null) {
                    QuestionYesNoComponent(
                        component.id,
                        param.text,
                        param.description,
                        param.labelTrue!!,
                        param.labelFalse!!,
                        param.answerRequired ?: false
                    )
                } else {
                    null
                }
            }

            FormComponentType.QUESTION_FILE_UPLOAD -> {
                val param = component.parameters
                // Only a null allowMultipleUploads drops the component. An explicit false still
                // builds a single-upload question.
                param.allowMultipleUploads?.let { multiple ->
                    QuestionFileUploadComponent(
                        component.id,
                        param.text,
                        param.description,
                        multiple,
                        param.answerRequired ?: false
                    )
                }
            }

            FormComponentType.QUESTION_CHECKLIST -> {
                val param = component.parameters
                // Like the dropdown, this branch never returns null. Its options use
                // FormRequiredOptionViewModel instead of FormOptionViewModel. OTHER, and any type
                // without a branch, reaches the else branch and yields null.
                QuestionChecklistComponent(
                    component.id,
                    param.text,
                    param.description,
                    param.answerRequired ?: false,
                    param.options?.map { FormRequiredOptionViewModel(it) } ?: listOf()
                )
            }

            else -> null
        }
}
