/*
 * Abstract source of a native library: a name for messages and a ZipLibraryStream that
 * NativeLoader unpacks and loads.
 */
package unnamed;

public abstract class LibrarySource {
	public abstract String getLibraryName();

	public abstract ZipLibraryStream getLibrary();
}
