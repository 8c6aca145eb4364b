/*
 * Exercises the resident's profile screen reached from the user centre: nickname, birthday wheels,
 * avatar from the gallery or the camera with its crop step, and the house list with adding and
 * deleting. Edits are checked on the screen, in the stub server's residents row read through
 * resident(), in stored preferences and, after main.onResume, in the rebuilt user centre. turn
 * drags a WheelView with touch events, photograph writes the camera's output file, and shown asks
 * the image loader's memory cache whether an avatar was displayed.
 */
package com.lanrovik.yuqiaouser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lanrovik.starchef.wheelview.WheelView;
import com.lanrovik.yuqiaouser.uitls.Const;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.Store;

/** Issue 11, job 2: the profile and its edits. */
public class UserCentreProfileTest extends StubServerTestBase {

	/**
	 * The logged-in resident's row in the stub store, read again on each call so that the screen's
	 * edits show.
	 */
	private static JsonObject resident() {
		return server.store().find("residents", "id", "1");
	}

	/** Logs in and opens the profile from the user centre's header. */
	static UserxinxiActivity profile(MainActivity main) {
		UserCentreTest.userCentre(main).findViewById(R.id.denglu_true).performClick();
		UserxinxiActivity profile = next(main, UserxinxiActivity.class);
		// The nickname field stays empty until the profile reply arrives.
		await(() -> text(profile, R.id.editText_nichen_xinxi).length() > 0);
		return profile;
	}

	/** Drags the wheel with a finger until the item at index sits in the middle, then lets go. */
	static void turn(WheelView wheel, int index) {
		// Takes five items to fill the wheel's height.
		int itemHeight = wheel.getHeight() / 5;
		long now = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		// Dragging down by one item height brings the previous item to the middle. For example, a
		// 500-pixel wheel has items 100 high and a centre at 250, so going from item 5 to item 2
		// moves the finger to 550.
		float to = y + (wheel.getCurrentItem() - index) * itemHeight;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** Whether the image loader has shown (holds in memory) the picture at that address. */
	static boolean shown(String url) {
		// A non-empty list of cache keys for the URL means the loader decoded the picture and kept
		// it in memory.
		return !MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	@Test
	public void profileShowsTheResidentAndChangesBirthdayAndNicknameWhichTheUserCentreShows() {
		MainActivity main = login();
		UserxinxiActivity profile = profile(main);
		assertEquals("张业主", text(profile, R.id.editText_nichen_xinxi));
		assertEquals("13800000001", text(profile, R.id.textView_phone_xinxi));
		assertEquals("1980-05-01", text(profile, R.id.textView_xuanze_time));

		click(profile, R.id.relativeLayout_chosetime);
		Dialog wheels = ShadowDialog.getLatestDialog();
		// Month index 4 and day index 19 show as 5月 and 20日, so those wheels count from zero; year
		// index 1989 shows as 1990年.
		turn((WheelView) wheels.findViewById(R.id.year), 1989);
		turn((WheelView) wheels.findViewById(R.id.month), 4);
		turn((WheelView) wheels.findViewById(R.id.day), 19);
		wheels.findViewById(R.id.button_ok1).performClick();
		// The screen shows the new date at once. The toast then confirms the server reply, after
		// which the stored birthday is checked.
		assertEquals("1990年-5月-20日", text(profile, R.id.textView_xuanze_time));
		awaitToast("修改成功");
		assertEquals("1990年-5月-20日", Store.str(resident(), "birthday"));

		click(profile, R.id.relativeLayout_xiugai_nicheng);
		View naming = UserCentreTest.popup().getContentView();
		assertEquals("张业主", text(naming, R.id.editText_shuru_name));
		((EditText) naming.findViewById(R.id.editText_shuru_name)).setText("王小明");
		naming.findViewById(R.id.button_queding).performClick();
		// Confirming the nickname sends it, and the profile closes once the reply comes.
		await(profile::isFinishing);
		assertEquals("王小明", Store.str(resident(), "name"));

		main.onResume(); // back on the main screen, which rebuilds its tab
		shadowOf(Looper.getMainLooper()).idle();
		// The centre fragment's view is looked up again after the rebuild instead of being kept
		// from before.
		View centre = main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
		assertEquals("王小明", text(centre, R.id.textView_user_name));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedSentAndShown() {
		MainActivity main = login();
		UserxinxiActivity profile = profile(main);
		click(profile, R.id.relativeLayout1);
		UserCentreTest.popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// A gallery pick is started for a result, and the picked URI is handed back as its data.
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		// The crop is asked to work on the picked picture.
		assertEquals(picture, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		// The crop result carries its bitmap in the data extra, and after that the screen closes
		// and the store holds an uploaded path.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		await(profile::isFinishing);

		// server.url turns the stored path into the address the app loads. The same address must
		// be saved under Const.USER_IMAGE and appear in the loader's memory cache.
		String image = server.url(Store.str(resident(), "image"));
		assertTrue(image, image.contains("pic/upload/avatar1-"));
		assertEquals(image, Util.getStrmessage(Const.USER_IMAGE, main));
		await(() -> shown(image));
	}

	/** The text of each house row of the profile, and whether the row offers to delete it. */
	static String houses(UserxinxiActivity profile) {
		GridView grid = (GridView) profile.findViewById(R.id.listView_userxinxi_fanchan);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// A row counts as deletable when its delete button is visible, shown as 删除 after the
			// address.
			boolean deletable = row.findViewById(R.id.button_delect_fangchan).getVisibility() == View.VISIBLE;
			rows.append(text(row, R.id.textView_userxinxi_adress)).append(deletable ? " 删除" : "").append("; ");
		}
		return rows.toString();
	}

	@Test
	public void aHouseAddedFromTheProfileShowsThereAndASecondaryHouseIsDeleted() {
		MainActivity main = login();
		UserxinxiActivity profile = profile(main);
		// Only the second house offers delete.
		assertEquals("南京雨桥花园1栋1单元101; 南京金陵小区3栋2单元301 删除; ", houses(profile));

		// The add row is awaited visible before the tap, since the profile fills in after it
		// opens.
		await(() -> profile.findViewById(R.id.relativeLayout_addfang_chang).getVisibility() == View.VISIBLE);
		click(profile, R.id.relativeLayout_addfang_chang);
		AddfangchanActivity adding = next(profile, AddfangchanActivity.class);
		assertEquals("金陵小区", text(adding, R.id.textView_chosexiaoqu));
		click(adding, R.id.button_baocun_fanchan_xinxi);
		// Saving before a detailed address is picked is refused with a toast.
		assertEquals("请选择所在小区的详细地址信息", ShadowToast.getTextOfLatestToast());

		click(adding, R.id.relativeLayout5);
		Fangchanxinxi_userxinxiActivity picking = next(adding, Fangchanxinxi_userxinxiActivity.class);
		GridView offered = (GridView) picking.findViewById(R.id.select_city_listview);
		await(() -> offered.getAdapter() != null);
		// Exactly one address is offered, and picking it closes the picker.
		assertEquals(1, offered.getAdapter().getCount());
		offered.performItemClick(null, 0, 0);
		assertTrue(picking.isFinishing());
		adding.onResume(); // back on the adding screen
		assertEquals("3栋2单元302", text(adding, R.id.textView_fangchan_xiangxi_adress));
		click(adding, R.id.button_baocun_fanchan_xinxi);
		// Saving closes the adding screen, and the profile's grid then reloads to include
		// 3栋2单元302.
		await(adding::isFinishing);
		await(() -> houses(profile).contains("3栋2单元302"));
		assertEquals("南京雨桥花园1栋1单元101; 南京金陵小区3栋2单元301 删除; 南京金陵小区3栋2单元302 删除; ", houses(profile));

		GridView grid = (GridView) profile.findViewById(R.id.listView_userxinxi_fanchan);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_delect_fangchan).performClick();
		// The delete asks for confirmation, and the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> !houses(profile).contains("3栋2单元301"));
		assertEquals("南京雨桥花园1栋1单元101; 南京金陵小区3栋2单元302 删除; ", houses(profile));
		// The store keeps house 101 with isRegisterHouse 1 and the new house 122 with 0.
		assertEquals("[{\"houseId\":\"101\",\"isRegisterHouse\":\"1\"},{\"houseId\":\"122\",\"isRegisterHouse\":\"0\"}]",
				resident().get("houses").toString());

		profile.finish(); // back to the user centre: the deleted house's unread messages are gone
		main.onResume();
		shadowOf(Looper.getMainLooper()).idle();
		View centre = main.getSupportFragmentManager().findFragmentById(R.id.center_layout).getView();
		// Waits for the reloaded count instead of reading it right after the resume.
		await(() -> text(centre, R.id.textView_xiaoxi_numer).equals("2"));
	}

	/** Takes a photo with the camera from the avatar row; returns what the camera was asked for. */
	static Intent photograph(UserxinxiActivity profile) throws IOException {
		click(profile, R.id.relativeLayout1);
		UserCentreTest.popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The file is written only when the intent names an output. The result carries no data, so
		// the photo can reach the screen only through that file.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			File photo = new File(output.getPath());
			photo.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
		return capture;
	}

	@Test
	public void cameraNeedsStorageAndACancelledCropSendsNothing() throws IOException {
		MainActivity main = login();
		UserxinxiActivity profile = profile(main);
		// With storage removed, the camera result is refused with a toast and no crop starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		photograph(profile);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue as it is and may return null, which the conditional turns into a
		// null action.
		IntentForResult latest = shadowOf(profile).peekNextStartedActivityForResult();
		assertNotEquals("com.android.camera.action.CROP", latest == null ? null : latest.intent.getAction());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the camera left without a photo: nothing to crop
		click(profile, R.id.relativeLayout1);
		UserCentreTest.popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// A cancelled camera result must start no crop.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		latest = shadowOf(profile).peekNextStartedActivityForResult();
		assertNotEquals("com.android.camera.action.CROP", latest == null ? null : latest.intent.getAction());

		Intent capture = photograph(profile);
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		// The crop works on the file the camera was told to write.
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// A cancelled crop keeps the profile open and the stored avatar unchanged.
		assertFalse(profile.isFinishing());
		assertEquals("pic/avatar1.png", Store.str(resident(), "image"));

		photograph(profile);
		crop = shadowOf(profile).getNextStartedActivityForResult();
		Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		await(profile::isFinishing);
		// Only the completed crop replaces the avatar with an uploaded path.
		assertTrue(Store.str(resident(), "image").startsWith("pic/upload/avatar1-"));
	}

	@Test
	public void birthdayDayFollowsAShorterMonthAndAnEmptyNicknameIsRefused() {
		MainActivity main = login();
		UserxinxiActivity profile = profile(main);
		click(profile, R.id.relativeLayout_chosetime);
		Dialog wheels = ShadowDialog.getLatestDialog();
		WheelView month = (WheelView) wheels.findViewById(R.id.month);
		turn((WheelView) wheels.findViewById(R.id.year), 1999);
		// Month index 0 lets day index 30 pick the 31st. Turning the month to index 3, a 30-day
		// month, pulls the day back to 30日, as the asserted 2000年-4月-30日 shows.
		turn(month, 0);
		turn((WheelView) wheels.findViewById(R.id.day), 30);
		turn(month, 3);
		wheels.findViewById(R.id.button_ok1).performClick();
		assertEquals("2000年-4月-30日", text(profile, R.id.textView_xuanze_time));
		// the screen's own reply, not only the server's state: a reply still under way when the
		// nickname is sent would be taken for the nickname's and close the screen
		awaitToast("修改成功");
		assertEquals("2000年-4月-30日", Store.str(resident(), "birthday"));

		click(profile, R.id.relativeLayout_xiugai_nicheng);
		View naming = UserCentreTest.popup().getContentView();
		((EditText) naming.findViewById(R.id.editText_shuru_name)).setText(" ");
		naming.findViewById(R.id.button_queding).performClick();
		awaitToast("昵称不能为空");
		assertFalse(profile.isFinishing());
		assertEquals("张业主", Store.str(resident(), "name"));
	}
}
