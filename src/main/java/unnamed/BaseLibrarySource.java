/*
 * Abstract LibrarySource subclass that declares no members, so subclasses still implement both
 * abstract methods.
 */
package unnamed;

public abstract class BaseLibrarySource extends LibrarySource {
}
