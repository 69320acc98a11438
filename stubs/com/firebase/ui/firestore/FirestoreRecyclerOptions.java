// Stand-in for FirebaseUI Firestore's FirestoreRecyclerOptions (the served FirebaseUI needs the real Firestore
// and AndroidX): the options a FirestoreRecyclerAdapter is built with. Nothing in the app builds one, so it holds
// no members.
package com.firebase.ui.firestore;

public class FirestoreRecyclerOptions<T> {
}
