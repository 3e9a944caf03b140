/*
 * Rewrites an Android resource tree and writes Java sources so that data-binding layouts can be
 * compiled and bound without a separate binding compiler. main copies every resource file
 * unchanged, except XML files under layout folders whose root is <layout>; these are held back,
 * and all of them are parsed before any is converted, because index needs the full set of binding
 * layout names to recognise includes. For each base layout, unwrap strips the wrapper, and index
 * tags the views, removes @{...} attributes and numbers the slots into Field records. bindingClass
 * and implClass then turn those records into source, writeClass skips any class that a given root
 * already provides, and the last step writes the androidx.databinding mapper classes.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The data-binding step of the Android build, for this Maven build: copies the resources, turning each
 * {@code <layout>} file into the plain layout that aapt compiles (root tagged {@code layout/<name>_0}, binding
 * expressions replaced by {@code binding_N} tags), and writes each layout's {@code XBinding} / {@code XBindingImpl},
 * plus {@code androidx.databinding.DataBindingComponent} and the merged {@code androidx.databinding.DataBinderMapperImpl}.
 *
 * <p>Usage: {@code java DataBindingGen.java <res> <out-res> <out-src> [<src-root-with-given-classes> ...]}. A class
 * that a given source root already holds is not written.
 */
public class DataBindingGen {
  /**
   * Attributes are read and set through this namespace URI, which works only because parse makes
   * the builder namespace-aware.
   */
  static final String ANDROID = "http://schemas.android.com/apk/res/android";
  static final String APP_PACKAGE = "com.dranotra.mobile.app";
  static final String BINDING_PACKAGE = APP_PACKAGE + ".databinding";
  /**
   * Unqualified tags that typeOf places in android.view rather than android.widget.
   */
  static final Set<String> VIEW_PACKAGE = Set.of("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView");

  /** A view of a layout that becomes a field of its binding. */
  record Field(String name, String type, int index, String includeLayout, String id) {}

  /**
   * The first three arguments must be present, or Path.of throws ArrayIndexOutOfBoundsException.
   */
  public static void main(String[] args) throws Exception {
    Path res = Path.of(args[0]);
    Path outRes = Path.of(args[1]);
    Path outSrc = Path.of(args[2]);
    List<Path> given = new ArrayList<>();
    for (int i = 3; i < args.length; i++) given.add(Path.of(args[i]));

    // The TreeMap keeps layouts sorted by name, so the generated classes and the branches of the
    // extra mapper come out in a stable order.
    Map<String, Document> layouts = new TreeMap<>();
    // a data-binding layout in a qualified folder (layout-land, layout-sw600dp, ...) is converted like
    // its base layout, whose binding class serves both
    Map<Path, Document> variants = new TreeMap<>();
    // Every regular file is mirrored to the same relative path under outRes, and
    // try-with-resources closes the directory stream.
    try (Stream<Path> files = Files.walk(res)) {
      for (Path file : files.filter(Files::isRegularFile).toList()) {
        Path target = outRes.resolve(res.relativize(file).toString());
        Files.createDirectories(target.getParent());
        String dir = file.getParent().getFileName().toString();
        // The folder name decides: layout, or layout- followed by a qualifier.
        boolean layoutDir = dir.equals("layout") || dir.startsWith("layout-");
        if (layoutDir && file.toString().endsWith(".xml")) {
          Document doc = parse(file);
          if (doc.getDocumentElement().getTagName().equals("layout")) {
            // A base layout is keyed by its file name without .xml, so item_post.xml becomes
            // item_post; a qualified variant is keyed by its output path.
            if (dir.equals("layout")) layouts.put(file.getFileName().toString().replace(".xml", ""), doc);
            else variants.put(target, doc);
            // Skips the copy, because the converted form of this file is written later.
            continue;
          }
        }
        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Variants are converted after every base layout is known; their fields and includes go into
    // lists that are thrown away, because the base layout's binding class serves them.
    for (Map.Entry<Path, Document> e : variants.entrySet()) {
      String name = e.getKey().getFileName().toString().replace(".xml", "");
      Element root = unwrap(e.getValue());
      index(name, root, layouts.keySet(), new ArrayList<>(), new IncludeTable());
      write(e.getKey(), root.getOwnerDocument());
    }
    Path pkgDir = outSrc.resolve(BINDING_PACKAGE.replace('.', File.separatorChar));
    Files.createDirectories(pkgDir);
    for (Map.Entry<String, Document> e : layouts.entrySet()) {
      String name = e.getKey();
      Element root = unwrap(e.getValue());
      List<Field> fields = new ArrayList<>();
      IncludeTable includes = new IncludeTable();
      // count is one past the highest slot handed out and sizes the bindings array in the
      // generated Impl.
      int count = index(name, root, layouts.keySet(), fields, includes);
      write(outRes.resolve("layout").resolve(name + ".xml"), root.getOwnerDocument());
      // item_post gives ItemPostBinding and ItemPostBindingImpl.
      String cls = camel(name) + "Binding";
      writeClass(given, pkgDir, cls, bindingClass(name, cls, fields));
      writeClass(given, pkgDir, cls + "Impl", implClass(cls, fields, count, includes));
    }
    // layouts that the app's own mapper does not know get a mapper of their own, so that they bind too
    Set<String> known = new java.util.HashSet<>();
    for (Path g : given) {
      // Roots without the app's DataBinderMapperImpl.java are skipped, and the file is read only
      // as text.
      Path mapper = g.resolve(APP_PACKAGE.replace('.', File.separatorChar)).resolve("DataBinderMapperImpl.java");
      if (!Files.exists(mapper)) continue;
      // Each literal such as "layout/item_post_0" marks item_post as known to the app's own
      // mapper.
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"layout/(\\w+)_0\"").matcher(Files.readString(mapper));
      while (m.find()) known.add(m.group(1));
    }
    List<String> extra = new ArrayList<>();
    // Every base binding layout that the app's mapper does not name goes to ExtraLayoutsMapper.
    for (String name : layouts.keySet()) if (!known.contains(name)) extra.add(name);
    Path dbDir = outSrc.resolve("androidx/databinding");
    Files.createDirectories(dbDir);
    writeClass(given, dbDir, "DataBindingComponent",
        "package androidx.databinding;\n\n/** The app's binding-adapter component: this app declares no adapters of its own. */\n"
            + "public interface DataBindingComponent {\n}\n");
    // The merged mapper registers the app's mapper first and ExtraLayoutsMapper second.
    writeClass(given, dbDir, "DataBinderMapperImpl",
        "package androidx.databinding;\n\n/** The merged mapper that DataBindingUtil loads: it hands on to the app's mapper. */\n"
            + "public class DataBinderMapperImpl extends MergedDataBinderMapper {\n"
            + "  DataBinderMapperImpl() {\n    addMapper(new " + APP_PACKAGE + ".DataBinderMapperImpl());\n"
            + "    addMapper(new ExtraLayoutsMapper());\n  }\n}\n");
    writeClass(given, dbDir, "ExtraLayoutsMapper", extraMapper(extra));
  }

  /** The mapper of the data-binding layouts that the app's DataBinderMapperImpl does not list. */
  static String extraMapper(List<String> names) {
    StringBuilder sb = new StringBuilder("package androidx.databinding;\n\nimport android.view.View;\n\n");
    sb.append("/** Binds the layouts that the app's own DataBinderMapperImpl does not list. */\n");
    sb.append("class ExtraLayoutsMapper extends DataBinderMapper {\n");
    sb.append("  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {\n");
    // The generated method tests the layout id against each extra layout in turn and requires the
    // root view's tag to be the layout/<name>_0 tag that index set, throwing
    // IllegalArgumentException otherwise.
    sb.append("    Object tag = view.getTag();\n");
    for (String n : names) {
      sb.append("    if (layoutId == ").append(APP_PACKAGE).append(".R.layout.").append(n).append(") {\n")
          .append("      if (!\"layout/").append(n).append("_0\".equals(tag)) throw new IllegalArgumentException(\"The tag for ")
          .append(n).append(" is invalid. Received: \" + tag);\n")
          .append("      return new ").append(BINDING_PACKAGE).append('.').append(camel(n)).append("BindingImpl(component, view);\n    }\n");
    }
    // An unknown layout id gives null, so this mapper claims only the layouts it lists.
    sb.append("    return null;\n  }\n\n");
    // The multi-root form always returns null, so layouts bound from several root views are not
    // handled here.
    sb.append("  @Override\n  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {\n    return null;\n  }\n\n");
    sb.append("  @Override\n  public int getLayoutId(String tag) {\n");
    // Maps a root tag back to its layout id; any other tag gives 0.
    for (String n : names) sb.append("    if (\"layout/").append(n).append("_0\".equals(tag)) return ").append(APP_PACKAGE).append(".R.layout.").append(n).append(";\n");
    sb.append("    return 0;\n  }\n\n  @Override\n  public String convertBrIdToString(int localId) {\n    return null;\n  }\n}\n");
    return sb.toString();
  }

  /** Included binding layouts, per index of the view that holds them. */
  static class IncludeTable {
    /**
     * Keyed by the slot of the view that holds the includes; each entry is {included layout name,
     * slot of the include}, and the keys stay sorted by slot.
     */
    final Map<Integer, List<String[]>> byParent = new TreeMap<>();
  }

  static Document parse(Path file) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Without namespace awareness, getAttributeNS with the android URI would not find android:id.
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(file.toFile());
  }

  /** Makes the single view inside {@code <layout>} the document's root, keeping the namespace declarations. */
  static Element unwrap(Document doc) {
    Element layout = doc.getDocumentElement();
    Element view = null;
    for (Node n = layout.getFirstChild(); n != null; n = n.getNextSibling()) {
      // Takes the first element child that is not <data>; any later element siblings are dropped
      // together with the wrapper.
      if (n instanceof Element el && !el.getTagName().equals("data")) {
        view = el;
        break;
      }
    }
    // A <layout> that holds only <data> stops the run with IllegalStateException.
    if (view == null) throw new IllegalStateException("no view in " + doc.getDocumentURI());
    NamedNodeMap attrs = layout.getAttributes();
    // Copying the xmlns declarations onto the view keeps prefixes such as android: bound once the
    // <layout> element is gone.
    for (int i = 0; i < attrs.getLength(); i++) {
      Attr a = (Attr) attrs.item(i);
      if (a.getName().startsWith("xmlns")) view.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
    }
    doc.replaceChild(view, layout);
    return view;
  }

  /**
   * Tags the views as data binding does and numbers the binding slots: 0 is the root, the views with expressions
   * or included bindings get {@code binding_N} tags, then every other view with an id.
   */
  static int index(String name, Element root, Set<String> bindingLayouts, List<Field> fields, IncludeTable includes) {
    // The root always holds slot 0 and gets the layout/<name>_0 tag that the generated mappers
    // check.
    root.setAttributeNS(ANDROID, "android:tag", "layout/" + name + "_0");
    List<Element> all = new ArrayList<>();
    // collect lists elements in document order with the root first, so slot numbers follow the
    // order of the file.
    collect(root, all);
    Map<Element, Integer> slots = new LinkedHashMap<>();
    slots.put(root, 0);
    int next = 1;
    for (Element el : all) {
      boolean expression = false;
      NamedNodeMap attrs = el.getAttributes();
      // Runs backwards because removing an attribute shifts the later positions in the live
      // NamedNodeMap.
      for (int i = attrs.getLength() - 1; i >= 0; i--) {
        Attr a = (Attr) attrs.item(i);
        // The generated Impl evaluates no expressions, so a removed @{...} attribute only marks
        // its view as needing a slot.
        if (a.getValue().startsWith("@{")) {
          el.removeAttributeNode(a);
          expression = true;
        }
      }
      boolean holdsInclude = false;
      for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
        // A view also needs a slot when it directly holds an <include> that has an id and points
        // at another binding layout, because IncludedLayouts is keyed by the slot of the holding
        // view.
        if (n instanceof Element c && c.getTagName().equals("include") && bindingLayouts.contains(layoutOf(c))
            && !id(c).isEmpty()) holdsInclude = true;
      }
      // The root is skipped because it already holds slot 0; a root plus two views with
      // expressions gives binding_1 and binding_2 and leaves next at 3.
      if ((expression || holdsInclude) && !slots.containsKey(el)) {
        el.setAttributeNS(ANDROID, "android:tag", "binding_" + next);
        slots.put(el, next++);
      }
    }
    // The second pass gives each view with an id its field; a view without an id gets no field
    // even when it holds a slot.
    for (Element el : all) {
      String id = id(el);
      if (id.isEmpty()) continue;
      String tag = el.getTagName();
      if (tag.equals("include")) {
        String included = layoutOf(el);
        // An include of a binding layout takes a new slot after all tagged views and is filed
        // under its parent's slot; that parent was tagged in the first pass, since it holds this
        // include with an id.
        if (bindingLayouts.contains(included)) {
          int index = next++;
          int parent = slots.get((Element) el.getParentNode());
          includes.byParent.computeIfAbsent(parent, k -> new ArrayList<>())
              .add(new String[] {included, Integer.toString(index)});
          // The field is typed as the included layout's binding class, so that class is expected
          // to be generated too.
          fields.add(new Field(camel(id, false), BINDING_PACKAGE + "." + camel(included) + "Binding", index, included, id));
          continue;
        }
        // An include of a plain layout becomes a View field.
        fields.add(new Field(camel(id, false), "android.view.View", slots.containsKey(el) ? slots.get(el) : next++, null, id));
        continue;
      }
      // A view tagged in the first pass keeps its slot, and any other view takes the next number;
      // with next at 3, an untagged TextView and then a ViewStub with ids get slots 3 and 4.
      int index = slots.containsKey(el) ? slots.get(el) : next++;
      fields.add(new Field(camel(id, false), typeOf(tag), index, null, id));
    }
    // The sort by name fixes the order of the constructor parameters in both generated classes.
    fields.sort((a, b) -> a.name().compareTo(b.name()));
    return next;
  }

  static void collect(Element el, List<Element> out) {
    out.add(el);
    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element c) collect(c, out);
    }
  }

  static String id(Element el) {
    // Keeps the part after the slash, so @+id/title gives title; a missing attribute reads as the
    // empty string, which gives "".
    String v = el.getAttributeNS(ANDROID, "id");
    int slash = v.indexOf('/');
    return slash < 0 ? "" : v.substring(slash + 1);
  }

  static String layoutOf(Element include) {
    // The layout attribute has no namespace; @layout/item_header gives item_header.
    return include.getAttribute("layout").replace("@layout/", "");
  }

  static String typeOf(String tag) {
    // ViewStub fields are wrapped in ViewStubProxy, fragments become plain Views, qualified tags
    // are used as written, and any other name defaults to android.widget.
    if (tag.equals("ViewStub")) return "androidx.databinding.ViewStubProxy";
    if (tag.equals("fragment")) return "android.view.View";
    if (tag.contains(".")) return tag;
    if (VIEW_PACKAGE.contains(tag)) return "android.view." + tag;
    if (tag.equals("WebView")) return "android.webkit.WebView";
    return "android.widget." + tag;
  }

  static String camel(String name) {
    return camel(name, true);
  }

  /**
   * Underscores are dropped and the next letter is upper-cased; when it is not upper-cased, the
   * first letter appended is lower-cased, so item_post with upperFirst gives ItemPost, and
   * post_title without it gives postTitle.
   */
  static String camel(String name, boolean upperFirst) {
    StringBuilder sb = new StringBuilder();
    boolean up = upperFirst;
    for (char c : name.toCharArray()) {
      if (c == '_') {
        up = sb.length() > 0 || upperFirst;
        continue;
      }
      sb.append(up ? Character.toUpperCase(c) : sb.length() == 0 ? Character.toLowerCase(c) : c);
      up = false;
    }
    return sb.toString();
  }

  static String bindingClass(String layout, String cls, List<Field> fields) {
    StringBuilder sb = new StringBuilder();
    sb.append("package ").append(BINDING_PACKAGE).append(";\n\n");
    sb.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
    sb.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
    sb.append("import androidx.databinding.DataBindingUtil;\nimport androidx.databinding.ViewDataBinding;\n");
    sb.append("import ").append(APP_PACKAGE).append(".R;\n\n");
    sb.append("/** Binding of layout/").append(layout).append(".xml. */\n");
    sb.append("public abstract class ").append(cls).append(" extends ViewDataBinding {\n");
    // Each field is a public final, @NonNull member, in the sorted order that the constructor
    // parameters follow too.
    for (Field f : fields) sb.append("  @NonNull\n  public final ").append(f.type()).append(' ').append(f.name()).append(";\n\n");
    sb.append("  protected ").append(cls).append("(Object _bindingComponent, View _root, int _localFieldCount");
    for (Field f : fields) sb.append(",\n      ").append(f.type()).append(' ').append(f.name());
    sb.append(") {\n    super(_bindingComponent, _root, _localFieldCount);\n");
    for (Field f : fields) sb.append("    this.").append(f.name()).append(" = ").append(f.name()).append(";\n");
    sb.append("  }\n\n");
    String r = "R.layout." + layout;
    // Every inflate and bind overload goes through ViewDataBinding with R.layout.<layout>; the
    // overloads without a component pass DataBindingUtil's default component.
    sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {\n")
        .append("    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());\n  }\n\n");
    sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {\n")
        .append("    return ViewDataBinding.<").append(cls).append(">inflateInternal(inflater, ").append(r).append(", root, attachToRoot, component);\n  }\n\n");
    sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n")
        .append("    return inflate(inflater, DataBindingUtil.getDefaultComponent());\n  }\n\n");
    sb.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {\n")
        .append("    return ViewDataBinding.<").append(cls).append(">inflateInternal(inflater, ").append(r).append(", null, false, component);\n  }\n\n");
    sb.append("  public static ").append(cls).append(" bind(@NonNull View view) {\n")
        .append("    return bind(view, DataBindingUtil.getDefaultComponent());\n  }\n\n");
    sb.append("  public static ").append(cls).append(" bind(@NonNull View view, @Nullable Object component) {\n")
        .append("    return (").append(cls).append(") bind(component, view, ").append(r).append(");\n  }\n}\n");
    return sb.toString();
  }

  static String implClass(String cls, List<Field> fields, int count, IncludeTable includes) {
    StringBuilder sb = new StringBuilder();
    sb.append("package ").append(BINDING_PACKAGE).append(";\n\n");
    sb.append("import android.util.SparseIntArray;\nimport android.view.View;\n");
    sb.append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n");
    sb.append("import androidx.databinding.ViewDataBinding;\nimport ").append(APP_PACKAGE).append(".R;\n\n");
    sb.append("public class ").append(cls).append("Impl extends ").append(cls).append(" {\n");
    sb.append("  @Nullable\n  private static final ViewDataBinding.IncludedLayouts sIncludes;\n");
    sb.append("  @Nullable\n  private static final SparseIntArray sViewsWithIds;\n\n  static {\n");
    // sIncludes stays null when no binding layout is included; otherwise IncludedLayouts is sized
    // by count, the total number of slots.
    if (includes.byParent.isEmpty()) {
      sb.append("    sIncludes = null;\n");
    } else {
      sb.append("    sIncludes = new ViewDataBinding.IncludedLayouts(").append(count).append(");\n");
      for (Map.Entry<Integer, List<String[]>> e : includes.byParent.entrySet()) {
        StringBuilder names = new StringBuilder(), indexes = new StringBuilder(), ids = new StringBuilder();
        for (String[] inc : e.getValue()) {
          // The three arrays run in parallel: the nth name, slot and layout id describe the same
          // include.
          if (names.length() > 0) { names.append(", "); indexes.append(", "); ids.append(", "); }
          names.append('"').append(inc[0]).append('"');
          indexes.append(inc[1]);
          ids.append("R.layout.").append(inc[0]);
        }
        sb.append("    sIncludes.setIncludes(").append(e.getKey()).append(", new String[] {").append(names)
            .append("}, new int[] {").append(indexes).append("}, new int[] {").append(ids).append("});\n");
      }
    }
    sb.append("    sViewsWithIds = new SparseIntArray();\n");
    for (Field f : fields) {
      // Include fields are left out because they are placed through sIncludes; every other field
      // maps its R.id to its slot, even a field whose view already carries a binding_N tag.
      if (f.includeLayout() != null) continue;
      sb.append("    sViewsWithIds.put(R.id.").append(f.id()).append(", ").append(f.index()).append(");\n");
    }
    sb.append("  }\n\n");
    // The public constructor has mapBindings fill an array of count entries, and the private
    // constructor casts each slot to the type of its field.
    sb.append("  public ").append(cls).append("Impl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {\n")
        .append("    this(bindingComponent, root, mapBindings(bindingComponent, root, ").append(count).append(", sIncludes, sViewsWithIds));\n  }\n\n");
    sb.append("  private ").append(cls).append("Impl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {\n");
    // A local field count of 0 is passed because the Impl observes no fields, which is also why
    // onFieldChange returns false.
    sb.append("    super(bindingComponent, root, 0");
    for (Field f : fields) sb.append(",\n        ").append(f.type().equals("androidx.databinding.ViewStubProxy")
        ? "new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[" + f.index() + "])"
        : "(" + f.type() + ") bindings[" + f.index() + "]");
    sb.append(");\n");
    // Included bindings are registered as contained bindings, and each ViewStubProxy gets this
    // binding as its container.
    for (Field f : fields) if (f.includeLayout() != null) sb.append("    setContainedBinding(this.").append(f.name()).append(");\n");
    for (Field f : fields) if (f.type().equals("androidx.databinding.ViewStubProxy")) sb.append("    this.").append(f.name()).append(".setContainingBinding(this);\n");
    // The layout/<name>_0 tag is cleared from the root before setRootTag stores this binding on
    // it.
    sb.append("    root.setTag(null);\n    setRootTag(root);\n    invalidateAll();\n  }\n\n");
    // invalidateAll marks this binding dirty with one flag and passes the call on to each included
    // binding before requesting a rebind.
    sb.append("  @Override\n  public void invalidateAll() {\n    synchronized (this) {\n      mDirtyFlags = 0x1L;\n    }\n");
    for (Field f : fields) if (f.includeLayout() != null) sb.append("    ").append(f.name()).append(".invalidateAll();\n");
    sb.append("    requestRebind();\n  }\n\n");
    // Pending while this binding's own flags are set or while any included binding has pending
    // work.
    sb.append("  @Override\n  public boolean hasPendingBindings() {\n    synchronized (this) {\n      if (mDirtyFlags != 0) {\n        return true;\n      }\n    }\n");
    for (Field f : fields) if (f.includeLayout() != null) sb.append("    if (").append(f.name()).append(".hasPendingBindings()) {\n      return true;\n    }\n");
    sb.append("    return false;\n  }\n\n");
    // No variables are declared, so every variable id is refused.
    sb.append("  @Override\n  public boolean setVariable(int variableId, @Nullable Object variable) {\n    return false;\n  }\n\n");
    sb.append("  @Override\n  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n    return false;\n  }\n\n");
    // Clearing the flags and running the included bindings is all the work done here; no
    // expressions are evaluated.
    sb.append("  @Override\n  protected void executeBindings() {\n    synchronized (this) {\n      mDirtyFlags = 0;\n    }\n");
    for (Field f : fields) if (f.includeLayout() != null) sb.append("    executeBindingsOn(").append(f.name()).append(");\n");
    // The flags start with every bit set, until the constructor calls invalidateAll.
    sb.append("  }\n\n  private long mDirtyFlags = 0xffffffffffffffffL;\n}\n");
    return sb.toString();
  }

  static void writeClass(List<Path> given, Path dir, String cls, String source) throws IOException {
    String rel = dir.toString();
    for (Path g : given) {
      int at = rel.indexOf("androidx" + File.separator + "databinding");
      String pkgPath = at >= 0 ? rel.substring(at) : BINDING_PACKAGE.replace('.', File.separatorChar);
      // A class is skipped when any given root has a .java or .kt file of that name in the same
      // package folder; that folder is the part of dir from androidx/databinding on, or else the
      // binding package's path.
      if (Files.exists(g.resolve(pkgPath).resolve(cls + ".java")) || Files.exists(g.resolve(pkgPath).resolve(cls + ".kt"))) return;
    }
    // Writes the source as UTF-8, replacing any file already at that path.
    Files.writeString(dir.resolve(cls + ".java"), source, StandardCharsets.UTF_8);
  }

  static void write(Path file, Document doc) throws Exception {
    // The transformer is an identity copy, so the converted DOM is written out as it stands, in
    // UTF-8, after the parent folder is created.
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    Files.createDirectories(file.getParent());
    t.transform(new DOMSource(doc), new StreamResult(file.toFile()));
  }
}
