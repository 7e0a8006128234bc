/*
 * With initial 0, source 1, 2, 3 and addition, this yields 0, 1, 3, 6.
 */
package app.core

/** Yields [initial], then every running result of [operation] over [source]. */
fun <T, R> runningFoldSequence(initial: R, source: Sequence<T>, operation: (R, T) -> R): Sequence<R> = sequence {
    yield(initial)
    var accumulator = initial
    for (element in source) {
        accumulator = operation(accumulator, element)
        yield(accumulator)
    }
}
