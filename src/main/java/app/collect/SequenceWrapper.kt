/*
 * Wraps either another SequenceWrapper with an ItemMapper (kind 0) or an input string with an
 * InputMatcher (kind 1). iterator() passes this wrapper to the chosen iterator, which reads source
 * and transform.
 */
package app.collect

import app.text.InputIterator
import app.text.InputMatcher
import app.text.ItemMapper
import kotlin.jvm.internal.Lambda

/**
 * Kind 0 maps another sequence; kind 1 walks an input string.
 */
class SequenceWrapper : Sequence<Any?> {
    @JvmField
    val kind: Int

    @JvmField
    val source: Any?

    @JvmField
    val transform: Lambda<*>?

    constructor(source: SequenceWrapper?, transform: ItemMapper?) {
        kind = 0
        this.source = source
        this.transform = transform
    }

    override fun iterator(): Iterator<Any?> {
        // Any kind other than 0 gets an InputIterator.
        return when (kind) {
            0 -> MappedIterator(this)
            else -> InputIterator(this)
        }
    }

    constructor(input: String, transform: InputMatcher?) {
        kind = 1
        this.source = input
        this.transform = transform
    }
}
