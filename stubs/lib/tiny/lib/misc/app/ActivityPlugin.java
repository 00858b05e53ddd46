package tiny.lib.misc.app;

/**
 * Stand-in for the outside library's activity plug-in type; the project calls none of its members.
 */
public interface ActivityPlugin {
}
