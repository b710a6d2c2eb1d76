package facebook;

/**
 * Stand-in for the Facebook SDK sample's request listener base.
 */
public abstract class BaseRequestListener {
}
