/*
 * No fields or methods, so receivers can tell it apart only by its class.
 */
package ru.quadaro.likeme.modules.event

class PrivateAccountEvent
