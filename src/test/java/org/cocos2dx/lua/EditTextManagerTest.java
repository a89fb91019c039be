/*
 * Tests the native text boxes that Lua places over the game. AppActivity's static entry points
 * post work that EditTextManager carries out, so every call is followed by TestApp.idle. The boxes
 * sit in the static map mManager, keyed by type 0 to 3, and are read through the reflective helper
 * f. The tests cover layout taken from getTextInfo, sending text on an IME action, focus and
 * keyboard commands, back-key closing, and removal, all on a fixed landscape screen.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w780dp-h360dp")
public class EditTextManagerTest {

	/**
	 * Takes either a Class, for static fields, where get ignores its argument, or an instance, for
	 * its own declared field.
	 */
	private static Object f(Object o, String name) throws Exception {
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		Field x = c.getDeclaredField(name);
		x.setAccessible(true);
		return x.get(o);
	}

	@SuppressWarnings("unchecked")
	private static EditText box(int type) throws Exception {
		return ((Map<Integer, EditText>) f(EditTextManager.class, "mManager")).get(type);
	}

	/**
	 * Type 1 is the name box, type 2 the laba box, which takes no text, and any other type a chat
	 * box that is given its type. The later tests show that handle 10+type is the close handle and
	 * 20+type the send handle.
	 */
	private static void show(int type, String text) {
		if (type == 1) AppActivity.show_name_edit(10 + type, 20 + type, text);
		else if (type == 2) AppActivity.show_laba_edit(10 + type, 20 + type);
		else AppActivity.show_chat_edit(10 + type, 20 + type, text, type);
		TestApp.idle();
	}

	/** Robolectric's getCurrentFocus answers only what a test sets: the GL view, focused at start. */
	private static AppActivity start() {
		AppActivity app = TestApp.start().get();
		shadowOf(app).setCurrentFocus(app.mGLSurfaceView);
		return app;
	}

	private static boolean keyboard() {
		return shadowOf((InputMethodManager) AppActivity.context.getSystemService("input_method")).isSoftInputVisible();
	}

	@Test
	public void showPutsEachBoxOverTheGlViewWhereGetTextInfoSays() throws Exception {
		AppActivity app = start();
		Object manager = f(app, "editTextManager");
		ViewGroup content = app.findViewById(android.R.id.content);
		for (int t = 0; t < 4; t++) {
			show(t, "Bob");
			EditText e = box(t);
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) e.getLayoutParams();
			Object i = ((EditTextManager) manager).getTextInfo(t);
			float h = (Float) f(i, "textHeight");
			// Width, height and left margin are the info values truncated to int.
			assertEquals((int) (float) (Float) f(i, "textWidth"), p.width);
			assertEquals((int) h, p.height);
			assertEquals((int) (float) (Float) f(i, "textPosMarginLeft"), p.leftMargin);
			// The top margin centres the box on textPosMarginTop. For example, a top of 100 and a
			// height of 30 give 85.
			assertEquals((int) ((Float) f(i, "textPosMarginTop") - h / 2), p.topMargin);
			// The box's grandparent sits after the content's first child, so it draws over that
			// child.
			assertTrue(content.indexOfChild((View) e.getParent().getParent()) > 0);
		}
		assertEquals("Bob", box(1).getText().toString());
	}

	@Test
	public void imeActionSendsTextToSendHandleAndClearsChat() throws Exception {
		start();
		for (int t = 0; t < 4; t++) {
			show(t, "");
			box(t).setText("m" + t);
			box(t).onEditorAction(EditorInfo.IME_ACTION_SEND);
			TestApp.idle();
			assertTrue(TestApp.lua().contains("call " + (20 + t) + " m" + t));
			// Chat types 0 and 3 clear their text after sending, while types 1 and 2 keep it.
			assertEquals(t == 0 || t == 3 ? "" : "m" + t, box(t).getText().toString());
		}
	}

	@Test
	public void otherLuaCallsReachTheBox() throws Exception {
		start();
		show(1, "Bob");
		EditText e = box(1);
		// show_keyboard replaces the text, which is why the completion below sends Ann.
		AppActivity.show_keyboard(1, "Ann");
		TestApp.idle();
		assertTrue(e.isFocused() && keyboard());
		AppActivity.complete_name_edit(1);
		TestApp.idle();
		assertTrue(TestApp.lua().contains("call 21 Ann"));
		// Completing the name edit clears focus and hides the keyboard.
		assertFalse(e.isFocused() || keyboard());
		AppActivity.set_edit_text(1, "X");
		TestApp.idle();
		assertEquals("X", AppActivity.get_edit_text(1));
		AppActivity.clear_edit_text(1);
		// Both calls are posted, and one idle runs them in order.
		AppActivity.set_edit_invisible(1);
		TestApp.idle();
		assertEquals("", AppActivity.get_edit_text(1));
		assertEquals(View.INVISIBLE, e.getVisibility());
		AppActivity.set_edit_visible(1);
		AppActivity.focus_edit(1);
		TestApp.idle();
		assertTrue(e.getVisibility() == View.VISIBLE && e.isFocused() && keyboard());
		AppActivity.close_keyboard();
		TestApp.idle();
		assertFalse(keyboard());
		show(0, "");
		EditText chat = box(0);
		AppActivity.remove_all_edit(0);
		TestApp.idle();
		// remove_all_edit detaches every box, not only the box of the given type.
		assertFalse(e.isAttachedToWindow() || chat.isAttachedToWindow());
	}

	@Test
	public void defaultTextOverOneCharOrTexasOpensKeyboard() throws Exception {
		start();
		// A single character and null both leave the keyboard closed, two characters open it, and
		// type 3 opens it even when empty.
		show(0, "a");
		assertEquals("a", box(0).getText().toString());
		assertFalse(box(0).isFocused() || keyboard());
		show(0, null);
		assertFalse(box(0).isFocused() || keyboard());
		show(0, "ab");
		assertTrue(box(0).isFocused() && keyboard());
		AppActivity.close_keyboard();
		show(3, "");
		assertTrue(box(3).isFocused() && keyboard());
	}

	@Test
	public void keyboardCallsWorkWithNoViewFocused() throws Exception {
		// No current focus is set here, so getCurrentFocus returns null, and the keyboard calls
		// must still work.
		TestApp.start();
		show(1, "Bob");
		show(0, "");
		EditText name = box(1), chat = box(0);
		AppActivity.show_keyboard(1, "");
		AppActivity.complete_name_edit(1);
		TestApp.idle();
		// show_keyboard with empty text leaves Bob in place, so the completion sends Bob.
		assertTrue(TestApp.lua().contains("call 21 Bob"));
		AppActivity.show_keyboard(0, "");
		TestApp.idle();
		assertTrue(keyboard());
		AppActivity.close_keyboard();
		TestApp.idle();
		assertFalse(keyboard());
		AppActivity.remove_all_edit(0);
		TestApp.idle();
		assertFalse(name.isAttachedToWindow() || chat.isAttachedToWindow());
	}

	@Test
	public void emptyTextSendsNothing() throws Exception {
		start();
		for (int t = 0; t < 4; t++) {
			show(t, "");
			// An action on empty text sends nothing for any type.
			box(t).onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
		TestApp.idle();
		assertTrue(TestApp.lua().isEmpty());
	}

	@Test
	public void backKeyCallsCloseHandleWithSuccessAndReleasesBothButOpensNoExitDialog() throws Exception {
		AppActivity app = start();
		for (int t = 0; t < 4; t++) {
			show(t, "");
			// The box takes focus so that the back key is handled by it: the close handle gets
			// success, both handles are released, and no exit dialog opens.
			assertTrue(box(t).requestFocus());
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			TestApp.idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(TestApp.lua().containsAll(java.util.Arrays.asList(
					"call " + (10 + t) + " success", "release " + (10 + t), "release " + (20 + t))));
		}
	}

	@Test
	public void removingOneOfTwoBoxesKeepsTheOther() throws Exception {
		start();
		show(0, "");
		show(1, "Bob");
		EditText name = box(1);
		// Keeps the chat box's scroll container, which must end up empty while the name box stays
		// attached.
		ViewGroup chatScroll = (ViewGroup) box(0).getParent().getParent();
		AppActivity.remove_edit(0);
		TestApp.idle();
		assertTrue(name.isAttachedToWindow());
		assertEquals(0, chatScroll.getChildCount());
	}
}
