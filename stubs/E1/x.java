package E1;

/** Stand-in under R8's name for kotlinx.coroutines.CoroutineScope. */
public interface x extends kotlinx.coroutines.CoroutineScope {
}
