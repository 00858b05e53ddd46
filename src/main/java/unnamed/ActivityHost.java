package unnamed;

/**
 * The activity a LifecycleBase plug-in is attached to.
 */
public interface ActivityHost {
}
