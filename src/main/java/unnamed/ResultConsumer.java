package unnamed;

import io.reactivex.functions.Consumer;

/**
 * Base of the app's rx callbacks; subclasses implement accept.
 */
public abstract class ResultConsumer<T> implements Consumer<T> {
}
