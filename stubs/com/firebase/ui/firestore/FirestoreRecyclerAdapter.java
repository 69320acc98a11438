// Stand-in for FirebaseUI Firestore's FirestoreRecyclerAdapter (the served one needs the real Firestore and
// AndroidX RecyclerView): a support RecyclerView adapter over the Firestore stand-in's Query. The stand-in has no
// query listeners, so startListening loads the query's documents once; onDataChanged follows each load.
package com.firebase.ui.firestore;

import android.support.v7.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirestoreRecyclerOptions<T> options;
    private List<T> snapshots = new ArrayList<>();
    private boolean listening;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        listening = true;
        options.getQuery().get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshot) {
                if (!listening) return;
                snapshots = snapshot.toObjects(options.getModelClass());
                notifyDataSetChanged();
                onDataChanged();
            }
        });
    }

    public void stopListening() {
        listening = false;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public void onDataChanged() {
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}
