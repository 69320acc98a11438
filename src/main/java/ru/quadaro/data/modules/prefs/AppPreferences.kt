/*
 * A PrefsStore that declares only the public key name for the first-launch flag.
 */
package ru.quadaro.data.modules.prefs

import ru.quadaro.data.helper.PrefsStore

class AppPreferences : PrefsStore() {

    val firstLaunchKey = "FIRST_LAUNCH"
}
