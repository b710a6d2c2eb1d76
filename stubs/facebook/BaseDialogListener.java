package facebook;

/**
 * Stand-in for the Facebook SDK sample's dialog listener base.
 */
public abstract class BaseDialogListener {
}
