/*
 * Shows only the compatible players from the given list as cards. The card at selectedPosition is
 * grey and the others are white. Binding the selected card marks its model as selected and saves
 * its id in Stash under "buttonIDDD". A card click moves the selection, rebinds the old and new
 * cards, and then calls the optional listener. All positions, including those used by
 * setSelectedPlayer and getSelectedPlayer, refer to the filtered list.
 */
package com.raltavex.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.models.PlayerModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> {
    private List<PlayerModel> players;
    private Context context;
    /**
     * An index into the filtered list, not a player id; starting at 0 selects the first compatible
     * player by default.
     */
    private int selectedPosition = 0;
    private OnPlayerClickListener playerClickListener;

    public interface OnPlayerClickListener {
        void onPlayerClick(PlayerModel player, int position);
    }

    /**
     * Filtering happens once here: given [A (not compatible), B, C], the adapter holds [B, C] and
     * position 0 is B.
     */
    public PlayerAdapter(Context context, List<PlayerModel> players) {
        this.context = context;
        this.players = new ArrayList<>();
        // Only include compatible players
        for (PlayerModel player : players) {
            if (player.isCompatible()) {
                this.players.add(player);
            }
        }
    }

    public void setPlayerClickListener(OnPlayerClickListener listener) {
        this.playerClickListener = listener;
    }

    @NonNull
    @Override
    public PlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_item, parent, false);
        return new PlayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerViewHolder holder, int position) {
        PlayerModel player = players.get(position);

        holder.playerName.setText(player.getName());
        holder.playerIcon.setImageResource(player.getIconResource());

        // Set selection state
        if (selectedPosition == position) {
            holder.playerCardView.setCardBackgroundColor(
                    context.getResources().getColor(R.color.grey));
            player.setSelected(true);
            // The id is saved whenever the selected card is bound, not only on a click, so
            // rebinding rewrites the stored value.
            Stash.put("buttonIDDD", player.getId());
        } else {
            holder.playerCardView.setCardBackgroundColor(
                    context.getResources().getColor(R.color.white));
            player.setSelected(false);
        }

        // Click listener
        holder.playerCardView.setOnClickListener(v -> {
            int previousPosition = selectedPosition;
            // The new selection uses the holder's current position, while the listener below
            // receives the player and position captured when this card was bound.
            selectedPosition = holder.getAdapterPosition();

            // Update previous selection
            if (previousPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousPosition);
            }

            // Update current selection
            notifyItemChanged(selectedPosition);

            // Notify listener
            if (playerClickListener != null) {
                playerClickListener.onPlayerClick(player, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public PlayerModel getSelectedPlayer() {
        // Guards against NO_POSITION and against an index beyond the filtered list.
        if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < players.size()) {
            return players.get(selectedPosition);
        }
        return null;
    }

    /**
     * Matches by player id and selects the first match with a full redraw; an unknown id leaves
     * the selection unchanged and redraws nothing.
     */
    public void setSelectedPlayer(int playerId) {
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getId() == playerId) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Rebinds the selected card, which saves its id to Stash again.
     */
    public void focusOnSelectedItem() {
        notifyItemChanged(selectedPosition);
    }

    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView playerCardView;
        ImageView playerIcon;
        TextView playerName;

        public PlayerViewHolder(@NonNull View itemView) {
            super(itemView);
            playerCardView = itemView.findViewById(R.id.playerCardView);
            playerIcon = itemView.findViewById(R.id.playerIcon);
            playerName = itemView.findViewById(R.id.playerName);
        }
    }
}
