package com.sydato.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.view.adapter.TodoAdapter;
import com.sydato.bindableadapter.Bindable;
import com.sydato.common.chameleon.ThemeColor;
import com.sydato.persistence.TodoItemWrapper;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class TodoListItemView
        extends ChameleonGBRelativeLayout
        implements AppThemeThemeable, Bindable<TodoItemWrapper> {
    /**
     * Tint for the radio icon. It starts as the resource color and applyTheme replaces it;
     * onFinishInflate applies it to the icon, or applyTheme applies it at once if the icon is
     * already looked up.
     */
    private @ColorInt int rowIconSecondary;

    private View disclousureArrow;
    private TextView todoTitle;
    private TextView todoReference;
    private ImageView radioButton;
    private View radioButtonOverlay;
    private View divider;

    /**
     * Item last passed to bindObject. It is null until then, so every method that dereferences it
     * needs a prior bind.
     */
    private TodoItemWrapper currentItem = null;

    public TodoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        rowIconSecondary = ContextCompat.getColor(context, R.color.row_icon_secondary);
    }

    private String getItemContentDescription() {
        return getContext().getString(
                R.string.TODO_ITEM_STATUS,
                currentItem.getTitle(),
                (currentItem.isCompleted() ? getContext().getString(R.string.DONE) : getContext().getString(R.string.INCOMPLETE)));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);

        rowIconSecondary = theme.get(
                ThemeColor.ROW_ICON_SECONDARY
        );
        // applyTheme may run before onFinishInflate has found the icon, and then the stored color
        // is applied there instead.
        if (radioButton != null) {
            radioButton.setColorFilter(rowIconSecondary);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        disclousureArrow = findViewById(R.id.disclosureArrow);
        todoTitle = (TextView) findViewById(R.id.todoTitle);
        todoReference = (TextView) findViewById(R.id.todoReference);
        radioButton = (ImageView) findViewById(R.id.radioButton);
        radioButtonOverlay = findViewById(R.id.radioButtonOverlay);
        divider = findViewById(R.id.divider);

        radioButton.setColorFilter(rowIconSecondary);
    }

    public void setChecked(boolean isChecked, boolean commitImmediately) {
        if (isChecked) {
            radioButton.setImageResource(R.drawable.radio_input_checked);
            // commitImmediately is passed through unchanged. bindObject passes false because it
            // only mirrors the stored state.
            currentItem.setCompleted(true, commitImmediately);

        } else {
            radioButton.setImageResource(R.drawable.ic_row_checkbox_unchecked);
            currentItem.setCompleted(false, commitImmediately);
        }

        // The overlay announces the opposite action: a checked item reads as a click to mark it
        // incomplete, an unchecked one as a click to mark it done.
        radioButtonOverlay.setContentDescription(getContext().getString(
                        R.string.CLICK_TO_MARK_AS,
                getContext().getString(isChecked ? R.string.INCOMPLETE : R.string.DONE)
        ));
        setContentDescription(getItemContentDescription());
    }

    public void setLastItem(boolean isLastItem) {
        divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
    }

    public void setTaskClickListener(TodoAdapter.TaskClickListener taskClickListener) {
        radioButtonOverlay.setOnClickListener(taskClickListener);
        // Only rows with an attachment get a whole-row listener, which matches setClickable in
        // bindObject. Other rows respond only through the radio overlay.
        if (!TextUtils.isEmpty(currentItem.getAttachmentUrl())) {
            setOnClickListener(taskClickListener);
        }
    }

    @Override
    public void bindObject(TodoItemWrapper item) {
        currentItem = item;
        todoTitle.setText(item.getTitle());
        setChecked(currentItem.isCompleted(), false);

        if (!TextUtils.isEmpty(item.getAttachmentUrl())) {
            disclousureArrow.setVisibility(View.VISIBLE);
            todoReference.setVisibility(View.VISIBLE);
            todoReference.setText(item.getAttachmentName());
            setClickable(true);

        } else {
            disclousureArrow.setVisibility(View.GONE);
            todoReference.setVisibility(View.GONE);
            setClickable(false);
        }
    }
}
