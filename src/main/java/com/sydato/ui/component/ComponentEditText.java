package com.sydato.ui.component;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field, for editors that treat parts of the text specially (e.g. inline tags of
 * people in a post). Besides the plain EditText it
 * <ul>
 * <li>lets a listener see, and veto, deletions and key events coming from the keyboard's input
 * connection ({@link InputConnectionListener}), which soft keyboards send instead of key presses;</li>
 * <li>reports keys before the keyboard handles them, e.g. back while the keyboard is open
 * ({@link KeyPreImeListener});</li>
 * <li>reports cursor and selection moves ({@link SelectionChangedListener}), after the change that
 * caused them has finished;</li>
 * <li>replaces or inserts text at positions without disturbing the cursor
 * ({@link #replaceBetweenLocations}, {@link #insertAtSelectionStart}).</li>
 * </ul>
 */
public class ComponentEditText extends AppCompatEditText {

    /**
     * Sees edits coming from the keyboard's input connection. Each method returns whether the edit
     * should still be applied; false swallows it.
     */
    public interface InputConnectionListener {
        boolean deleteSurroundingText(int beforeLength, int afterLength);

        boolean sendKeyEvent(KeyEvent event);
    }

    /**
     * Sees keys before the keyboard does; the key is then handled as usual.
     */
    public interface KeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }

    /**
     * Told the new selection (equal ends for a plain cursor).
     */
    public interface SelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    @Nullable
    private InputConnectionListener inputConnectionListener;
    @Nullable
    private KeyPreImeListener keyPreImeListener;
    @Nullable
    private SelectionChangedListener selectionChangedListener;

    private final Runnable selectionNotifier = new Runnable() {
        @Override
        public void run() {
            if (selectionChangedListener != null) {
                selectionChangedListener.onSelectionChanged(getSelectionStart(), getSelectionEnd());
            }
        }
    };

    public ComponentEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputConnectionListener(@Nullable InputConnectionListener inputConnectionListener) {
        this.inputConnectionListener = inputConnectionListener;
    }

    public void setKeyPreImeListener(@Nullable KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    public void setSelectionChangedListener(@Nullable SelectionChangedListener selectionChangedListener) {
        this.selectionChangedListener = selectionChangedListener;
    }

    /**
     * Replaces the text from start to end with text. The cursor stays where it was relative to the
     * text around it: before the range it does not move, after it it moves by the change in
     * length, inside it it goes to the end of the new text. Positions are clamped to the text.
     */
    public void replaceBetweenLocations(CharSequence text, int start, int end) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int length = editable.length();
        int from = Math.max(0, Math.min(start, length));
        int to = Math.max(from, Math.min(end, length));
        int cursor = getSelectionStart();
        editable.replace(from, to, text);
        int newCursor;
        if (cursor <= from) {
            newCursor = cursor;
        } else if (cursor >= to) {
            newCursor = cursor + text.length() - (to - from);
        } else {
            newCursor = from + text.length();
        }
        setSelection(Math.max(0, Math.min(newCursor, editable.length())));
    }

    /**
     * Inserts text at the start of the selection (the cursor), replacing nothing, and puts the
     * cursor after it.
     */
    public void insertAtSelectionStart(CharSequence text) {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int position = Math.max(0, getSelectionStart());
        editable.insert(position, text);
        setSelection(Math.min(position + text.length(), editable.length()));
    }

    /**
     * Drops selection notifications that are still queued, e.g. before the screen pauses, so no
     * listener runs after it.
     */
    public void stopMenuItemAddTextWatcherThread() {
        removeCallbacks(selectionNotifier);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called while the text is still changing; the listener runs once the change is done, and
        // only once for a burst of moves.
        if (selectionChangedListener != null) {
            removeCallbacks(selectionNotifier);
            post(selectionNotifier);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (inputConnectionListener != null && !inputConnectionListener.deleteSurroundingText(beforeLength, afterLength)) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (inputConnectionListener != null && !inputConnectionListener.sendKeyEvent(event)) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(selectionNotifier);
        super.onDetachedFromWindow();
    }
}
