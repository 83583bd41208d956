package calveno.license;

/**
 * The name CalveNoController uses for CommonUtils2: every static member is CommonUtils2's own.
 */
public abstract class CommonUtils extends CommonUtils2 {
}
