package ru.quadaro.domain.modules.insta

import ru.quadaro.data.DataModule

class InstaLoginChecker {

    fun isLoggedIn(): Boolean {
        // Checks DataModule, not InstaPrefs; both must be non-null.
        return DataModule.instaSession != null && DataModule.instaUser != null
    }

}
