/*
 * What the licence service answered, as LicenceClient hands it back: a signed licence code (with
 * the transfers used this year), the licence released from this phone, the licence in use on
 * another phone, a refusal with the service's message, or no usable answer at all.
 */
package com.gallavo.app.data.licence

sealed interface ServerReply {
    data class Token(val code: String, val used: Int) : ServerReply
    data class Released(val used: Int) : ServerReply
    data class InUseElsewhere(val used: Int) : ServerReply
    data class Refused(val message: String) : ServerReply
    data class Unreachable(val message: String) : ServerReply
}
