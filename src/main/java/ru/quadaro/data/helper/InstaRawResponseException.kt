/*
 * An unchecked IllegalStateException whose message is the raw response string it is given.
 */
package ru.quadaro.data.helper

class InstaRawResponseException(rawResponse: String) : IllegalStateException(rawResponse)
