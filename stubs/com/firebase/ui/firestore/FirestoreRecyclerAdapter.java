// Stand-in for FirebaseUI Firestore's FirestoreRecyclerAdapter (the served one needs the real Firestore and
// AndroidX RecyclerView): a support RecyclerView adapter over the documents of its options' query. Only what
// likeme/base/list/firestore uses is here; nothing in the app starts listening, so it holds no documents.
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
