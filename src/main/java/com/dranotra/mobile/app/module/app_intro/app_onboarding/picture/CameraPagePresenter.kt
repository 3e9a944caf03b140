/*
 * Compresses a chosen profile picture into a temporary folder and uploads it through
 * UserDataManager. The view is held between attachView and detachView, and every callback reaches
 * it through a null-safe call, so results that arrive after detaching are dropped. The schedulers
 * are constructor parameters so the upload thread and result thread can be swapped; by default
 * results come back on the Android main thread.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID

class CameraPagePresenter(val userDataManager: UserDataManager,
                          private val subscribeOn: Scheduler = Schedulers.newThread(),
                          private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): CameraMVPInterfaces.Presenter {

    private var view: CameraMVPInterfaces.View? = null
    /**
     * clear() rather than dispose() cancels pending uploads but leaves the bag usable if a view is
     * attached again.
     */
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: CameraMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        disposeBag.clear()
    }

    override fun selectedProfilePicture(filePath: String) {

        val pathfile = filePath

        val compressedPathFile = getCompressedPathFile(pathfile)

        if (compressedPathFile != null) {
            // Loading is not stopped on success, because photoTaken moves the onboarding away from
            // this page.
            view?.startLoading()

            // The upload sends the compressed file.
            val disposable = userDataManager.updateProfilePicture(File(compressedPathFile))
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({

                        view?.photoTaken()
                    },
                    {
                        FACrashLogger.logException(it)
                        view?.stopLoading()
                        view?.showUnknownErrorAlert()
                    })

            disposeBag.add(disposable)
        } else {
            // Reached when compression returns null; no loading state was started, so none needs
            // stopping.
            view?.showUnknownErrorAlert()
        }
    }

    // Compresses into a fresh temp folder; returns the original path if the folder can't be created
    private fun getCompressedPathFile(pathfile:String): String? {

        // A random UUID gives each call its own folder, so repeated picks don't overwrite each
        // other's output.
        val appTempFolder = File(UploadService.fDirLogData + File.separator + UUID.randomUUID())

        // mkdirs() returns false when the folder already exists, so isDirectory keeps compression
        // going in that case.
        return if (appTempFolder.mkdirs() || appTempFolder.isDirectory) {
            ImageCompressor.compressImage(pathfile, appTempFolder.path)
        } else {
            pathfile
        }
    }
}
