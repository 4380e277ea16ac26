/*
 * Shows a VoteDO as one list: a subject editor at position 0, one editable row per option, an
 * add-option row and a settings footer with the choice type and the deadline. View type 1 is an
 * option, 2 the subject, 3 the add row and 4 the settings; getItemViewType derives the type from
 * the position and onCreateViewHolder inflates the matching holder. Every edit goes straight into
 * the shared VoteDO through text watchers and click listeners, so VoteActivity reads the result
 * from the same object. Option rows sit one position after their list index because the subject
 * comes first. The deadline row calls VoteActivity.showDatePicker, and the activity calls
 * refreshDeadline once a time is set.
 */
package com.jalnelix.tuwen.vote;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.edit.plugin.vote.VoteDO;
import com.jalnelix.tuwen.utils.ToastUtils;

public class VoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for strings and toasts, and cast to VoteActivity to open the date picker.
     */
    Context context;
    /**
     * Public because VoteActivity reads it back as adapter.vote when the user finishes.
     */
    public VoteDO vote;

    public VoteAdapter(Context context, VoteDO vote) {
        this.context = context;
        this.vote = vote;
    }

    /**
     * Holds one option row; optionWatcher is the watcher currently attached to optionEdit, kept so
     * the next bind can detach it.
     */
    public static class OptionHolder extends RecyclerView.ViewHolder {
        public FrameLayout clearOptionButton;
        public EditText optionEdit;
        TextWatcher optionWatcher;

        public OptionHolder(View view) {
            super(view);
            clearOptionButton = (FrameLayout) view.findViewById(R.id.layout_vote_item_clear);
            optionEdit = (EditText) view.findViewById(R.id.edit_vote_item);
        }
    }

    /**
     * Holds the subject editor shown at position 0.
     */
    public static class SubjectHolder extends RecyclerView.ViewHolder {
        public EditText subjectEdit;

        public SubjectHolder(View view) {
            super(view);
            subjectEdit = (EditText) view.findViewById(R.id.edit_vote_subject);
        }
    }

    /**
     * Holds the clickable row that appends an option.
     */
    public static class AddItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout addItemContainer;

        public AddItemHolder(View view) {
            super(view);
            addItemContainer = (RelativeLayout) view.findViewById(R.id
                    .layout_add_item_container);
        }
    }

    /**
     * Holds the footer with the single/multiple radio buttons, the deadline text and its clear
     * button.
     */
    public static class SettingsHolder extends RecyclerView.ViewHolder {


        public RadioGroup typeGroup;
        public RadioButton singleChoiceButton;
        public RadioButton multipleChoiceButton;
        public TextView deadlineText;
        public FrameLayout clearDeadlineButton;

        public SettingsHolder(View view) {
            super(view);
            typeGroup = (RadioGroup) view.findViewById(R.id.group_container);
            singleChoiceButton = (RadioButton) view.findViewById(R.id.radio_single);
            multipleChoiceButton = (RadioButton) view.findViewById(R.id.radio_multiple);
            deadlineText = (TextView) view.findViewById(R.id.txt_vote_deadline);
            clearDeadlineButton = (FrameLayout) view.findViewById(R.id.layout_vote_time_clear);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 1 to 4 matches no case and returns null.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case 1: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_vote_item, parent, false);
                holder = new OptionHolder(view);
            }
                break;
            case 2: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_vote_item_header, parent, false);
                holder = new SubjectHolder(view);
            }
                break;
            case 3: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_vote_item_footer, parent, false);
                holder = new AddItemHolder(view);
            }
                break;
            case 4: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_vote_footer, parent, false);
                holder = new SettingsHolder(view);
            }
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                OptionHolder itemHolder = (OptionHolder) holder;
                // The subject sits at position 0, so adapter position 1 maps to option index 0.
                final VoteDO.voteOption option = vote.optionList.get(holder.getAdapterPosition() - 1);
                // A new watcher is made on each bind; the holder keeps the last one so that a
                // recycled view drops it before being rebound.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Writes on each change into the option captured at this bind.
                        option.name = charSequence.toString();

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Text over 30 characters has the character at index 30 removed, and the
                        // editor is reset with the cursor at 30.
                        if (editable.toString().length() > 30) {
                            editable.delete(30, 31);
                            itemHolder.optionEdit.setText(editable);
                            itemHolder.optionEdit.setSelection(30);
                        }
                    }
                };


                // Detaching first keeps setText from firing the previous bind's watcher, which
                // would otherwise copy this option's text into whichever option the row showed
                // before.
                itemHolder.optionEdit.removeTextChangedListener(itemHolder.optionWatcher);
                itemHolder.optionEdit.setText(option.name);
                itemHolder.optionEdit.addTextChangedListener(watcher);
                itemHolder.optionWatcher = watcher;
                // The hint number is the adapter position, so option index 0 shows 1.
                itemHolder.optionEdit.setHint(String.format(context.getString(R.string.vote_subject_item_hint), String.valueOf(holder.getAdapterPosition())));
                // Positions 1 and 2, the first two options, hide the remove button; options from
                // the third onward show it.
                if (holder.getAdapterPosition() < 3) {
                    itemHolder.clearOptionButton.setVisibility(View.GONE);
                } else {
                    itemHolder.clearOptionButton.setVisibility(View.VISIBLE);
                }

                itemHolder.clearOptionButton.setOnClickListener(view -> {
                    // Removes list index position minus one and announces removal at that same
                    // adapter position, then clears its own listener so this row removes only
                    // once.
                    vote.optionList.remove(holder.getAdapterPosition() - 1);
                    notifyItemRemoved(holder.getAdapterPosition());
                    view.setOnClickListener(null);
                });
                break;
            case 2:
                SubjectHolder subjectHolder = (SubjectHolder) holder;
                TextWatcher subjectWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Written on each change, so the title is current without any save step.
                        vote.voteTitle = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.toString().length() > 30) {
                            editable.delete(30, 31);
                            ((SubjectHolder)holder).subjectEdit.setText(editable);
                            ((SubjectHolder)holder).subjectEdit.setSelection(30);
                        }
                    }
                };
                // The existing text is set only when a title exists; a new vote leaves the editor
                // empty for its hint.
                if (!TextUtils.isEmpty(vote.voteTitle)) {
                    subjectHolder.subjectEdit.removeTextChangedListener(subjectWatcher);
                    subjectHolder.subjectEdit.setText(vote.voteTitle);
                }
                subjectHolder.subjectEdit.addTextChangedListener(subjectWatcher);
                break;
            case 3:
                AddItemHolder addItemHolder = (AddItemHolder) holder;
                addItemHolder.addItemContainer.setOnClickListener(view -> {
                    // Caps options at 30. After an add the new option is at index size minus one,
                    // which is adapter position size; with 3 options the add makes size 4 and
                    // inserts at position 4, just above the add row.
                    if (vote.optionList.size() < 30) {
                        vote.optionList.add(new VoteDO.voteOption());
                        notifyItemInserted(vote.optionList.size());
                    } else {
                        ToastUtils.showToast(context, context.getString(R.string.vote_item_max_hint));
                    }
                });
                break;
            case 4:
                SettingsHolder settingsHolder = (SettingsHolder) holder;
                // With no deadline the placeholder is shown and the clear button is made
                // INVISIBLE, which keeps its space in the layout.
                if (!TextUtils.isEmpty(vote.deadline)) {
                    settingsHolder.deadlineText.setText(vote.deadline);
                    settingsHolder.clearDeadlineButton.setVisibility(View.VISIBLE);
                } else {
                    settingsHolder.deadlineText.setText("无");
                    settingsHolder.clearDeadlineButton.setVisibility(View.INVISIBLE);
                }
                // Clearing empties the deadline and rebinds this row, which then shows the
                // placeholder again.
                settingsHolder.clearDeadlineButton.setOnClickListener(view -> {
                    settingsHolder.deadlineText.setText("");
                    vote.deadline = "";
                    notifyItemChanged(holder.getAdapterPosition());
                });
                // "1" means multiple choice; null or any other value shows single choice, though
                // vote.voteType is written only when a button is clicked.
                if (!TextUtils.isEmpty(vote.voteType) && vote.voteType.equals("1")) {
                    settingsHolder.singleChoiceButton.setChecked(false);
                    settingsHolder.multipleChoiceButton.setChecked(true);
                } else {
                    settingsHolder.singleChoiceButton.setChecked(true);
                    settingsHolder.multipleChoiceButton.setChecked(false);
                }

                // The cast requires the adapter's context to be a VoteActivity; any other context
                // throws ClassCastException.
                settingsHolder.deadlineText.setOnClickListener(view -> ((VoteActivity)context).showDatePicker());

                settingsHolder.singleChoiceButton.setOnClickListener(view -> onVoteTypeChanged(view));
                settingsHolder.multipleChoiceButton.setOnClickListener(view -> onVoteTypeChanged(view));

                break;
        }
    }

    // Subject header, one row per option, the add-option row, then the settings footer
    @Override
    public int getItemCount() {
        // optionList must be non-null here; 3 options give 6 rows.
        return vote.optionList.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 6 rows: position 0 is type 2, positions 1 to 3 are type 1, position 4 is type 3,
        // and position 5 is type 4.
        return position == 0 ? 2 : position == getItemCount() - 2 ? 3 : position == getItemCount() - 1 ? 4 : 1;
    }

    /**
     * Records only the button that is now checked: "0" for single, "1" for multiple.
     */
    public void onVoteTypeChanged(View radioButton) {
        boolean checked = ((RadioButton) radioButton).isChecked();
        switch(radioButton.getId()) {
            case R.id.radio_single:
                if (checked) {
                    vote.voteType = "0";
                }
                break;
            case R.id.radio_multiple:
                if (checked) {
                    vote.voteType = "1";
                }
                break;
        }
    }

    /**
     * The settings row is last, at optionList.size() + 2, which equals getItemCount() - 1.
     */
    public void refreshDeadline() {
        notifyItemChanged(vote.optionList.size() + 2);
    }
}
