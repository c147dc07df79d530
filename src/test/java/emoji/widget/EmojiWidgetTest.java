/*
 * Exercises the emoji widget layer under Robolectric: the text view helper's filters and
 * transformation method, span creation in edit texts and plain views, whole-emoji deletion through
 * the key listener and input connection, and the metadata version handed to input methods. Each
 * test starts with an EmojiCompat instance built over a small in-memory metadata table and clears
 * it afterwards, since that instance is a static field read by every class under test. The helpers
 * at, key and spans place a cursor in a fixed three-symbol text, send one key through
 * EmojiKeyListener, and count EmojiSpans over a whole text.
 */
package emoji.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.*;
import android.text.method.*;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import androidx.emoji2.text.*;
import emojisupport.EmojiHelper;
import java.nio.*;
import metadata.MetadataTable;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmojiWidgetTest {
    /**
     * A single emoji written as a UTF-16 surrogate pair, so it takes two chars: "a" + FACE + "b"
     * has length 4, with cursor 1 before the emoji, 3 right after it and 4 at the end.
     */
    private static final String FACE = "\uD83D\uDE00";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void configure() {
        // root offset 12; vtable: size 6, table size 8, field at 4; table: vtable 8 back, version 7
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(12)
                .putShort((short) 6).putShort((short) 8).putShort((short) 4).putShort((short) 0).putInt(8).putInt(7);
        // rewind puts the position back to 0 after the puts, so the table reads the buffer from
        // its start.
        EmojiCompat.instance = new EmojiCompat(new MetadataTable(buffer.rewind()));
    }

    @After
    public void reset() {
        // Clearing the static instance keeps one test's setup from reaching the next.
        EmojiCompat.instance = null;
    }

    private static int spans(CharSequence text) {
        // The cast assumes a Spanned text; a plain String would throw ClassCastException.
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    private static Editable at(EditText edit, int cursor) {
        // setText replaces the whole content, so each call starts again from "a" + FACE + "b"
        // whatever earlier keys deleted.
        edit.setText("a" + FACE + "b");
        edit.setSelection(cursor);
        return edit.getText();
    }

    private static boolean key(KeyListener listener, EditText edit, int cursor, int code) {
        // Builds a fresh EmojiKeyListener around listener for each key and returns whether it
        // reports the key handled.
        return new EmojiKeyListener(listener).onKeyDown(edit, at(edit, cursor), code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void passesThroughWhileAbsent() {
        // Overrides the instance set in configure, so every entry point below runs with no
        // EmojiCompat.
        EmojiCompat.instance = null;
        TextView view = new TextView(context);
        EmojiTextViewHelper helper = new EmojiTextViewHelper(view);
        InputFilter[] filters = new InputFilter[0];
        // With no instance the helper hands back the very array it got rather than a copy with an
        // emoji filter.
        assertSame(filters, helper.getFilters(filters));
        helper.setEnabledInternal(true);
        helper.setEnabled(true);
        assertNull(view.getTransformationMethod());
        // A null result from an InputFilter means the source is kept as typed.
        assertNull(new EmojiInputFilter(view).filter(FACE, 0, 2, new SpannedString(""), 0, 0));
        assertSame(FACE, new EmojiTransformationMethod(null).getTransformation(FACE, view));
        EditText edit = new EditText(context);
        new EmojiSpanDelegate(edit);
        edit.setText(FACE);
        assertEquals(0, spans(edit.getText()));
        EditorInfo info = new EditorInfo();
        new EmojiInputConnection(edit, null, info);
        // With no instance there is no metadata version to report, so extras stay unset.
        assertNull(info.extras);
    }

    @Test
    public void filtersAndTransformation() {
        TextView view = new TextView(context);
        EmojiTextViewHelper helper = new EmojiTextViewHelper(view);
        InputFilter other = new InputFilter.AllCaps();
        InputFilter[] once = helper.getFilters(new InputFilter[] {other});
        // One emoji filter is appended to the single filter given.
        assertEquals(2, once.length);
        // Passing an array that already holds the emoji filter returns it unchanged, so repeated
        // calls never add a second one.
        assertSame(once, helper.getFilters(once));
        SingleLineTransformationMethod single = SingleLineTransformationMethod.getInstance();
        view.setTransformationMethod(single);
        helper.setEnabled(true);
        assertSame(single, ((EmojiTransformationMethod) view.getTransformationMethod()).original);
        // Two emoji filters sit beside AllCaps here; disabling removes both and keeps only the
        // other filter.
        view.setFilters(new InputFilter[] {other, new EmojiInputFilter(view), once[1]});
        helper.setEnabled(false);
        assertArrayEquals(new InputFilter[] {other}, view.getFilters());
        assertSame(single, view.getTransformationMethod());
        view.setTransformationMethod(PasswordTransformationMethod.getInstance());
        helper.setEnabled(true);
        // A password transformation is left as it is instead of being wrapped.
        assertSame(PasswordTransformationMethod.getInstance(), view.getTransformationMethod());
    }

    @Test
    public void typedEmojiGetOneSpanEach() {
        EditText edit = new EditText(context);
        new EmojiTextViewHelper(edit).setEnabled(true);
        new EmojiSpanDelegate(edit);
        edit.setText("a" + FACE + "b\u2600");
        // One span is expected for FACE and one for the trailing character.
        assertEquals(2, spans(edit.getText()));
        edit.getText().insert(1, FACE);
        // Inserting into existing text spans only the new emoji, bringing the count from 2 to 3.
        assertEquals(3, spans(edit.getText()));
        TextView view = new TextView(context);
        new EmojiTextViewHelper(view).setEnabled(true);
        view.setText(FACE + FACE);
        assertEquals(2, spans(view.getText()));
        assertEquals(1, spans(new EmojiTransformationMethod(null).getTransformation(FACE, view)));
        EmojiMetadata flagged = new EmojiMetadata();
        flagged.flags = 4;
        EmojiSpanDelegate callback = new EmojiSpanDelegate(null, new EmojiHelper(1));
        callback.handleEmoji(FACE, 0, 2, flagged);
        // For this flagged metadata the callback is expected to keep no result.
        assertNull(callback.getResult());
    }

    @Test
    public void deletesWholeEmoji() {
        EditText edit = new EditText(context);
        new EmojiSpanDelegate(edit);
        // null: the wrapped listener never sees these
        assertTrue(key(null, edit, 3, KeyEvent.KEYCODE_DEL));
        // DEL with the cursor at 3, just after the two chars of FACE, removes both, leaving "ab".
        assertEquals("ab", "" + edit.getText());
        assertTrue(key(null, edit, 1, KeyEvent.KEYCODE_FORWARD_DEL));
        assertEquals("ab", "" + edit.getText());
        key(edit.getKeyListener(), edit, 4, KeyEvent.KEYCODE_DEL);
        // At cursor 4 the emoji listener does not act, so the wrapped listener deletes "b" only.
        assertEquals("a" + FACE, "" + edit.getText());
        EmojiInputConnection connection = new EmojiInputConnection(edit, edit.onCreateInputConnection(new EditorInfo()), null);
        at(edit, 3);
        // Deleting one char before cursor 3 still removes the whole emoji, not half of its
        // surrogate pair.
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("ab", "" + edit.getText());
    }

    @Test
    public void putsMetadataVersionInExtras() {
        EditorInfo info = new EditorInfo();
        new EmojiInputConnection(new EditText(context), null, info);
        // 7 is the version stored in the table that configure builds.
        assertEquals(7, info.extras.getInt("android.support.text.emoji.emojiCompat_metadataVersion"));
    }

    @Test
    public void editTextGetsWatcherAndSharedFactory() {
        EditText edit = new EditText(context);
        EditText other = new EditText(context);
        EmojiSpanDelegate helper = new EmojiSpanDelegate(edit);
        new EmojiSpanDelegate(other);
        assertTrue(shadowOf(edit).getWatchers().contains(helper.helper));
        // Both edit texts hold the same static factory instance rather than one each.
        assertSame(EmojiEditableFactory.factory, ReflectionHelpers.getField(edit, "mEditableFactory"));
        assertSame(EmojiEditableFactory.factory, ReflectionHelpers.getField(other, "mEditableFactory"));
        edit.setText(FACE);
        assertEquals(1, spans(edit.getText()));
    }
}
