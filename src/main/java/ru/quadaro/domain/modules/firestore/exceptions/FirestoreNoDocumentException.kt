/*
 * Exception type that carries no message or cause of its own.
 */
package ru.quadaro.domain.modules.firestore.exceptions

class FirestoreNoDocumentException : Exception() {
}
