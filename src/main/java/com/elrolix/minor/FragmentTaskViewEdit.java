/*
 * Shows one task to the parent or the child and moves it through its states on the server. A
 * parent creates, edits, approves, declines or deletes a task; a child submits it as done and
 * later starts using its bonus time. onCreateView either builds an empty form, or decodes a task
 * passed as JSON and lays the screen out from the task's status and the user's role through
 * setDefaults and setTaskEditEnabled. Taps go to onClick, which partly chooses its path from the
 * current button text. Submitting first uploads a cropped image through sendImageFirst when one is
 * pending, then calls sendAddTask or sendUpdateTask with the returned ids; shared fields
 * (taskRequestData, timeSelected in seconds, mImageFile, removedImageIds) carry state into the
 * network callbacks, and a successful call replaces this screen with FragmentTaskList.
 */
package com.elrolix.minor;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.elrolix.minor.core.CallService;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.core.ScreenTimeListener;
import com.elrolix.minor.database.UserInterface;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.networkresponce.UploadImageResponse;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;
import com.elrolix.minor.util.ViewImageActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment handles its own view clicks and its checkbox and switch changes, so onClick and
 * onCheckedChanged dispatch on view ids. Task status values 0 to 4 steer the layout. In this
 * class, the child's completion sends 1, the parent's approve and decline send 2 and 0, and the
 * child's use-now sends 3.
 */
public class FragmentTaskViewEdit extends Fragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // region Constants
    private final Resources res = SafeMinor.getContext().getResources();
    /**
     * Prefix for the temporary camera file in the cache directory; File.createTempFile adds a
     * unique middle part and the .jpg suffix.
     */
    private static final String CAMERA_IMAGE_NAME = "camera_image_";
    /**
     * Prefix for crop output; startCrop appends the current time in milliseconds and .jpg, so each
     * crop writes a new file.
     */
    private static final String CROPPED_IMAGE_NAME = "cropped_image_";
    private final String myFormat = "dd/MM/yyyy";
    /**
     * One day-level pattern shared by display and parsing. Text written into the start and end
     * fields and parsed back in showCalendar and sendAddTask must follow dd/MM/yyyy, or parse
     * throws ParseException.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

    /**
     * Must equal the request code uCrop uses when it is started from a fragment, because
     * onActivityResult recognises the crop result only by this value.
     */
    private static final int REQUEST_UCROP = UCrop.REQUEST_CROP;
    /**
     * Gallery and camera results return under these codes, and each goes to its own branch of
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 100;
    private static final int CAMERA_REQUEST = 103;
    private static final int READ_STORAGE_PERMISSION = 101;
    private static final int CAMERA_PERMISSION = 104;

    // endregion

    // region Class Fields
    private long timeSelected = 0;
    private EditText mEtTitle, mEtDesc, mEtStartDate, mEtEndDate;
    private Button mBtn5min, mBtn10min, mBtn15min, mBtn30min, mBtnCustomTime;
    private TextView mBtnAddTask, mBtnDeleteTask, mBtnTaskCompleted;
    private ImageView mImgInfoAdvanced, mImgStartDateIcon, mImgEndDateIcon;

    private LinearLayout mLayoutAdvancedSettings, mLayoutCheckBoxAdvancedSettings,
            mLayoutSelectStartDate, mLayoutSelectEndDate, mLayoutDontShowSwitch, mLayoutEndDate;

    private TextView mTxtUsageNote, mBtnTaskApproved, mBtnTaskDeclined;
    /**
     * mLayoutTaskApproval holds the parent's approve and decline buttons, which setDefaults shows
     * only for status 1.
     */
    private LinearLayout mLayoutBonusTimeSelection, mLayoutTaskApproval;

    /**
     * Checking it reveals the start-date controls; sendAddTask reads the start and end dates only
     * while it is checked.
     */
    private CheckBox mCheckAdvancedSettings;
    /**
     * Its state decides whether sendAddTask also sends an end time, and turning it on blocks the
     * add button until a valid end date is picked.
     */
    private Switch mSwitchShowEndDate;

    /**
     * Null while a new task is being created; otherwise the task being shown. sendAddTask replaces
     * it with the request it builds, and the update and delete calls read its time as the task's
     * key.
     */
    private TaskRequestData taskRequestData = null;
    /**
     * Becomes false once a task arrives in the fragment arguments; addNewTask uses it to choose
     * between creating and updating when no image is pending.
     */
    private boolean isAddTask = true;

    /**
     * Separator views whose visibility setTaskEditEnabled ties to the mode: shown in view-only
     * mode and hidden while editing. view3 also needs a parent image, and view4 also needs a
     * non-iOS family.
     */
    private View view1, view2, view3, view4;

    /**
     * Cropped image waiting for upload, set only from the uCrop result. If it exists, addNewTask
     * and the completion button go through sendImageFirst.
     */
    private File mImageFile = null;
    /**
     * Source image for cropping: the gallery result, or the FileProvider URI the camera wrote
     * into. It is kept in a field because the camera branch starts the crop from this stored
     * value.
     */
    private Uri imageUri = null;
    /**
     * Output of the last successful crop; while it is non-null, closing an image slot records no
     * server file ids for removal.
     */
    private Uri uCropImageUri;

    /**
     * OS family of the current user id, read in onCreateView; the iOS family hides every
     * bonus-time control.
     */
    private String mFamily = Config.FAMILY_ANDROID;

    /**
     * File ids removed by closing a server image. checkAndRemoveId creates the list lazily,
     * sendUpdateTask sends it as removed_file_id, and it is reset to null after that update gets
     * any response.
     */
    private ArrayList<Long> removedImageIds = null;
    /**
     * mTextBonusTime shows the selected duration's text in both view and edit mode; the label next
     * to it follows the same visibility.
     */
    private TextView mTextBonusTime, mTextBonusTimeLabel;

    /**
     * Each image slot has an add icon and a shown-image layout with a close icon; the code keeps
     * one of the two visible after every change to the slot.
     */
    private LinearLayout mLayoutAttachImageParent, mLayoutAttachImageChild;
    private ImageView mImgAddImageParent, mImgAddImageChild;
    private ImageView mShowImageChild, mShowImageParent;
    private ImageView mCloseImageChild, mCloseImageParent;
    private RelativeLayout mLayoutShowImagesParent, mLayoutShowImagesChild;

    //region Fragment Lifecycle Methods

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_task_view_edit, container, false);
        // Read before any layout method runs, because setLayoutForNewTask, setTaskEditEnabled and
        // checkAndSetDuration all branch on the family.
        mFamily = UserInterface.getInstance().getOSFamilyFromId(Config.getUserId());

        // Every view field must be bound here before setDefaults or setLayoutForNewTask use it;
        // until then the fields are null.
        initControls(view);

        // Key for the local task lookup below: the parent's USERID value or the child's
        // DEVICE_IMEI value.
        String userId;
        if (Config.isParent()) {
            userId = Config.getValue(Config.USERID);
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("PROFILE :: Parent");
        } else {
            userId = Config.getValue(Config.DEVICE_IMEI);
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("PROFILE :: Child");
        }

        // Arguments mean an existing task was opened; its JSON is stored under the key data.
        if (getArguments() != null) {
            isAddTask = false;
            String taskJsonString = getArguments().getString("data");
            TaskRequestData taskData = new Gson().fromJson(taskJsonString, TaskRequestData.class);

            // A copy held by Config for this user and the task's time takes precedence over the
            // passed JSON. The time field therefore acts as the task's identity here and in later
            // requests.
            TaskRequestData queueData = Config.getTaskDataFromTime(userId, taskData.getTime());
            if (queueData != null)
                taskRequestData = queueData;
            else
                taskRequestData = taskData;

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("taskRequestData :: " + taskRequestData.toString());

            // setDefaults first sets the buttons for role and status. setTaskEditEnabled(false)
            // then fills the fields read-only, and because it touches some of the same close
            // icons, its settings win.
            setDefaults();
            setTaskEditEnabled(isAddTask);
        } else {
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("Add a new task");

            // Without arguments the form starts empty, with ten minutes preselected unless the
            // family is iOS.
            setLayoutForNewTask();
        }

        return view;
    }

    //endregion

    // region Private Methods

    private void setDefaults() {
        // Sets the action buttons from the role and the status. For a parent, 0 allows update and
        // delete; 1 shows approve and decline; 2 to 4 turn the add button into a disabled label in
        // red, primary or gray and hide delete. For a child, 0 shows the completion button and the
        // child image slot; 2 offers use now with a note; 1, 3 and any other value become disabled
        // labels. A parent status outside 0 to 4 changes nothing.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setDefaults() called");
        if (Config.isParent()) {
            if (taskRequestData.getStatus() == 0) {
                // The update text is what onClick checks to switch into edit mode instead of
                // submitting.
                mBtnAddTask.setText(res.getString(R.string.update));
                mBtnAddTask.setVisibility(View.VISIBLE);
                mBtnDeleteTask.setVisibility(View.VISIBLE);
                mBtnAddTask.setEnabled(true);
                mBtnDeleteTask.setEnabled(true);
            } else if (taskRequestData.getStatus() == 1) {
                // Approve and decline are handled in onClick as statuses 2 and 0. The parent's
                // close icon is hidden, so the attachment can't be marked removed at this stage.
                mLayoutTaskApproval.setVisibility(View.VISIBLE);
                mCloseImageParent.setVisibility(View.GONE);
                mBtnAddTask.setEnabled(false);
                mBtnDeleteTask.setEnabled(false);
            } else if (taskRequestData.getStatus() == 2) {
                mBtnAddTask.setText(res.getString(R.string.task_review_msg_parent));
                mBtnAddTask.setVisibility(View.VISIBLE);
                // Clearing the background and disabling the button make it read as a status label
                // rather than an action.
                mBtnAddTask.setBackground(null);
                mBtnAddTask.setEnabled(false);
                mBtnDeleteTask.setEnabled(false);
                mBtnAddTask.setTextColor(res.getColor(R.color.color_dark_red));
                mBtnDeleteTask.setVisibility(View.GONE);
                mCloseImageParent.setVisibility(View.GONE);
            } else if (taskRequestData.getStatus() == 3) {
                mBtnAddTask.setText(res.getString(R.string.task_using_by_child));
                mBtnAddTask.setVisibility(View.VISIBLE);
                mBtnAddTask.setBackground(null);
                mBtnAddTask.setEnabled(false);
                mBtnDeleteTask.setEnabled(false);
                mBtnAddTask.setTextColor(res.getColor(R.color.colorPrimaryDark));
                mBtnDeleteTask.setVisibility(View.GONE);
                mCloseImageParent.setVisibility(View.GONE);
            } else if (taskRequestData.getStatus() == 4) {
                mBtnAddTask.setText(res.getString(R.string.task_used_by_child));
                mBtnAddTask.setVisibility(View.VISIBLE);
                mBtnAddTask.setBackground(null);
                mBtnAddTask.setEnabled(false);
                mBtnDeleteTask.setEnabled(false);
                mBtnAddTask.setTextColor(res.getColor(R.color.Gray));
                mBtnDeleteTask.setVisibility(View.GONE);
                mCloseImageParent.setVisibility(View.GONE);
            }
        } else {
            if (taskRequestData.getStatus() == 0) {
                mBtnTaskCompleted.setVisibility(View.VISIBLE);
                mBtnTaskCompleted.setEnabled(true);
                mLayoutAttachImageChild.setVisibility(View.VISIBLE);
            } else if (taskRequestData.getStatus() == 1) {
                mBtnTaskCompleted.setText(res.getString(R.string.submitted_response));
                mBtnTaskCompleted.setBackground(null);
                mBtnTaskCompleted.setEnabled(false);
                mBtnTaskCompleted.setTextColor(res.getColor(R.color.color_dark_green));
                mCloseImageChild.setVisibility(View.GONE);
            } else if (taskRequestData.getStatus() == 2) {
                // The text is no longer the completion text, so onClick takes the use-now branch
                // and sends status 3.
                mBtnTaskCompleted.setText(res.getString(R.string.use_now));
                mBtnTaskCompleted.setEnabled(true);
                mTxtUsageNote.setVisibility(View.VISIBLE);
                mCloseImageChild.setVisibility(View.GONE);
            } else if (taskRequestData.getStatus() == 3) {
                mBtnTaskCompleted.setText(res.getString(R.string.task_using_child));
                mBtnTaskCompleted.setBackground(null);
                mBtnTaskCompleted.setEnabled(false);
                mBtnTaskCompleted.setTextColor(res.getColor(R.color.colorPrimaryDark));
                mCloseImageChild.setVisibility(View.GONE);
            } else {
                mBtnTaskCompleted.setText(res.getString(R.string.task_used_child));
                mBtnTaskCompleted.setBackground(null);
                mBtnTaskCompleted.setEnabled(false);
                mBtnTaskCompleted.setTextColor(res.getColor(R.color.Gray));
                mCloseImageChild.setVisibility(View.GONE);
            }
        }
    }

    private void setAttachmentMedia(String attachmentId, String url, final String fileName, ImageView imageView) {
        // Shows one attachment image. The server URL gets the caller's identifier appended as an
        // imei parameter: the parent's user id or the child's DEVICE_IMEI. That text starts with
        // an ampersand, so the url is expected to already carry a query string. Nothing happens
        // when the attachment id or file name is empty.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setAttachmentMedia AttachmentId: " + attachmentId + ", fileName: " + fileName + ", url: " + url);

        if (!TextUtils.isEmpty(attachmentId) && !TextUtils.isEmpty(fileName)) {
            final String imageUrl = url + "&imei=" + (Config.isParent() ? Config.getUserId() : Config.getValue(Config.DEVICE_IMEI));

            // A local copy is looked for in the folder Helper.getImagePath gives for the
            // attachment id, under the file's own name.
            File imageFile = new File(Helper.getImagePath(attachmentId),
                    fileName);

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("setAttachmentMedia imagefile path: " + imageFile.getAbsolutePath());


            // A local copy loads straight from disk. Otherwise the URL, id and name go to
            // Helper.updateBitmapFromGlide, which gets the same values that build the local path.
            if (imageFile.exists()) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("file [" + imageFile + "] exist");
                Glide.with(SafeMinor.getContext())
                        .load(imageFile)
                        .placeholder(R.drawable.ic_no_preview)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Helper.updateBitmapFromGlide(imageUrl, imageView, attachmentId, fileName);
            }
        }
    }

    private void setTaskEditEnabled(boolean enabled) {
        // Fills the title, description, bonus time and attachments from taskRequestData and
        // switches between read-only (false) and editable (true) presentation. In edit mode it
        // relabels the add button with the edit text; sendImageFirst later reads that text to
        // decide a submit means update. taskRequestData must be non-null.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setTaskEditEnabled() called ::  \tenabled: " + enabled + "\t" +
                    (enabled ? "EDIT Values" : "VIEW Only"));

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("setTaskEditEnabled() ::  task data :" + taskRequestData.toString());

        // Text is reloaded from taskRequestData on every call, so entering edit mode starts from
        // the stored values.
        mEtTitle.setText(taskRequestData.getTitle());
        mEtDesc.setText(taskRequestData.getDescription());

        mEtTitle.setEnabled(enabled);
        // Single-line while editing; in view mode a long title may wrap across lines.
        mEtTitle.setSingleLine(enabled);

        mEtDesc.setEnabled(enabled);
        if (enabled) {
            mEtDesc.setLines(5);
        }

        // The end-date row is hidden in both modes; only the end-date switch in onCheckedChanged
        // shows it again.
        mLayoutEndDate.setVisibility(View.GONE);

        // Separators show only in read-only mode: enabled=false gives VISIBLE. view3 starts hidden
        // and is shown only when a parent image exists.
        int visibility = enabled ? View.GONE : View.VISIBLE;
        view1.setVisibility(visibility);
        view2.setVisibility(visibility);
        view3.setVisibility(View.GONE);

        // The stored seconds are shown as text through Helper.getTimeFromDuration unless the
        // family is iOS, where the label, the value and view4 are hidden.
        if (!mFamily.equals(Config.FAMILY_IOS)) {
            mTextBonusTime.setText(Helper.getTimeFromDuration(taskRequestData.getDuration()));

            mTextBonusTimeLabel.setVisibility(View.VISIBLE);
            mTextBonusTime.setVisibility(View.VISIBLE);
            view4.setVisibility(visibility);
        } else {
            mTextBonusTimeLabel.setVisibility(View.GONE);
            mTextBonusTime.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("VIEW ONLY :: Showing images " + taskRequestData.getAttachment());

        // An attachment is one attachment id plus a list of files. Type text 1 fills the parent
        // slot and 2 fills the child slot.
        if (taskRequestData.getAttachment() != null && taskRequestData.getAttachment().getFiles() != null) {
            String attachmentId = taskRequestData.getAttachment().getAttachmentId();
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("VIEW ONLY :: Attachment Id: " + attachmentId);

            List<TaskRequestData.File> fileList = taskRequestData.getAttachment().getFiles();

            if (fileList.size() != 0) {
                // Only the first file of each type is displayed; these flags skip later files of
                // the same type.
                boolean parentImageSet = false, childImageSet = false;
                for (TaskRequestData.File file : fileList) {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("File : " + file.toString());

                    // Showing a server image hides the add icon, so another image can be chosen
                    // only after this one is closed.
                    if (file.getType().equalsIgnoreCase("1") && !parentImageSet) {
                        view3.setVisibility(visibility);
                        mLayoutAttachImageParent.setVisibility(View.VISIBLE);

                        setAttachmentMedia(attachmentId, file.getUrl(), file.getName(), mShowImageParent);

                        mImgAddImageParent.setVisibility(View.GONE);
                        mLayoutShowImagesParent.setVisibility(View.VISIBLE);

                        parentImageSet = true;
                    }

                    // Any exception while showing the child image is swallowed, but the flag is
                    // still set, so no later child file is tried.
                    if (file.getType().equalsIgnoreCase(String.valueOf(2)) && !childImageSet) {
                        try {
                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("File :: CHILD, \t URL:: " + file.getUrl() + "&imei=" +
                                        (Config.isParent() ? Config.getUserId() : Config.getValue(Config.DEVICE_IMEI)));

                            setAttachmentMedia(attachmentId, file.getUrl(), file.getName(), mShowImageChild);
                            mLayoutAttachImageChild.setVisibility(View.VISIBLE);

                            mImgAddImageChild.setVisibility(View.GONE);

                            // The child may remove its own image only while the task is still at
                            // status 0.
                            if (!Config.isParent() && taskRequestData.getStatus() == 0)
                                mCloseImageChild.setVisibility(View.VISIBLE);

                            mLayoutShowImagesChild.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }

                        childImageSet = true;
                    }
                }
            }
        }

        // Edit mode: bordered fields, the cursor at the end of the title, and the button
        // relabelled. For a parent, the duration buttons are restored from the stored value and
        // the parent image slot is shown.
        if (enabled) {

            mEtTitle.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));

            mEtDesc.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));

            mEtTitle.setSelection(mEtTitle.getText().toString().length());
            mEtTitle.requestFocus();

            mBtnAddTask.setText(res.getString(R.string.edit));

            if (Config.isParent()) {
                checkAndSetDuration();

                // The parent's close icon appears only for a status-0 task, which matches
                // setDefaults hiding it for later statuses.
                if (taskRequestData.getStatus() == 0)
                    mCloseImageParent.setVisibility(View.VISIBLE);

                mLayoutAttachImageParent.setVisibility(View.VISIBLE);
            }
        } else {

            // Removing the backgrounds makes the disabled fields read as plain text.
            mEtTitle.setBackground(null);

            mEtDesc.setBackground(null);

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("VIEW ONLY :: Attachments: " + taskRequestData.getAttachment());

            if (Config.isParent() && taskRequestData.getStatus() == 0)
                mCloseImageParent.setVisibility(View.GONE);
        }
    }

    private void setLayoutForNewTask() {
        // Prepares the empty form: focus on the title, the bonus selector with ten minutes (600
        // seconds) preselected, the add button and the parent image slot.
        mEtTitle.requestFocus();


        // For the iOS family the selector stays hidden and timeSelected is set to 1, so the
        // created task still has a nonzero duration.
        if (!mFamily.equals(Config.FAMILY_IOS)) {
            mTextBonusTimeLabel.setVisibility(View.VISIBLE);
            mTextBonusTime.setVisibility(View.VISIBLE);
            mLayoutBonusTimeSelection.setVisibility(View.VISIBLE);

            select10Minutes();
        } else
            timeSelected = 1;

        mBtnAddTask.setVisibility(View.VISIBLE);
        mLayoutAttachImageParent.setVisibility(View.VISIBLE);

        mEtTitle.setSingleLine(true);
        mEtDesc.setLines(5);
    }

    private void checkAndSetDuration() {
        // Maps the stored duration in seconds back onto the buttons for the parent's edit mode.
        // Values of 5, 10, 15 or 30 minutes select the matching button and set timeSelected.
        // Anything else highlights custom with the formatted text and leaves timeSelected
        // untouched, so sendUpdateTask keeps the stored value. Example: 5400 seconds is 90
        // minutes, takes the custom branch, and 5400 is sent back unchanged.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Duration :: " + taskRequestData.getDuration());

        if (!mFamily.equals(Config.FAMILY_IOS)) {
            mLayoutBonusTimeSelection.setVisibility(View.VISIBLE);
            String duration = Helper.getTimeFromDuration(taskRequestData.getDuration());
            // Integer division truncates: 330 seconds gives 5, selecting the five-minute button,
            // whose select method then sets exactly 300.
            long minutes = (taskRequestData.getDuration()) / 60;
            if (minutes == 5)
                select5Minutes();
            else if (minutes == 10)
                select10Minutes();
            else if (minutes == 15)
                select15Minutes();
            else if (minutes == 30)
                select30Minutes();
            else {
                selectCustomMinutes(false);
                mBtnCustomTime.setText(duration);
                mTextBonusTime.setText(duration);
            }
        }
    }

    private void checkAndRemoveId(ImageView tempImageView) {
        // Records which server files a closed image slot stood for. Closing the parent slot adds
        // every type-1 file; closing the child slot adds every file of any other type. The ids go
        // out as removed_file_id in the next sendUpdateTask. Nothing happens for a new task, and
        // closing the same slot twice adds the same ids again, since the list is never
        // de-duplicated.
        if (taskRequestData == null)
            return;


        if (removedImageIds == null) {
            removedImageIds = new ArrayList<>();
        }

        if (taskRequestData != null && taskRequestData.getAttachment() != null) {
            List<TaskRequestData.File> fileList = taskRequestData.getAttachment().getFiles();

            if (fileList != null) {
                for (TaskRequestData.File file : fileList) {
                    // The type text is parsed as an integer here, so a non-numeric type throws
                    // NumberFormatException.
                    if (Integer.parseInt(file.getType()) == 1) {
                        if (tempImageView.getId() == R.id.img_parent_show_here)
                            removedImageIds.add(Long.valueOf(file.getId()));
                    } else {
                        if (tempImageView.getId() == R.id.img_child_show_here)
                            removedImageIds.add(Long.valueOf(file.getId()));
                    }
                }
            }
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("checkAndRemoveId :: removed id : " + (removedImageIds.isEmpty() ? "EMPTY" : removedImageIds.toString()));
    }

    private void initControls(View view) {

        // Binds every view field and registers this fragment as the click and checked-change
        // listener. None of this depends on the task, so it runs before the task-specific layout
        // methods.
        mEtTitle = view.findViewById(R.id.edit_task_title);
        mEtDesc = view.findViewById(R.id.edit_task_desc);

        mTextBonusTimeLabel = view.findViewById(R.id.txt_label_task_bonus);
        mTextBonusTime = view.findViewById(R.id.edit_task_bonus_time);

        mLayoutBonusTimeSelection = view.findViewById(R.id.layout_bonus_time_selection);
        mBtn5min = view.findViewById(R.id.btn_five);
        mBtn10min = view.findViewById(R.id.btn_ten);
        mBtn15min = view.findViewById(R.id.btn_fifteen);
        mBtn30min = view.findViewById(R.id.btn_thirty);

        mBtnCustomTime = view.findViewById(R.id.btn_custom);

        mLayoutCheckBoxAdvancedSettings = view.findViewById(R.id.layout_check_box_advanced_task);
        mLayoutAdvancedSettings = view.findViewById(R.id.advanced_settings_layout);
        mCheckAdvancedSettings = view.findViewById(R.id.check_advanced_task_settings);
        mImgInfoAdvanced = view.findViewById(R.id.info_task_advance_settings);

        mSwitchShowEndDate = view.findViewById(R.id.switch_task_end_date);

        mLayoutSelectStartDate = view.findViewById(R.id.layout_select_start_date);
        mLayoutSelectEndDate = view.findViewById(R.id.layout_select_end_date);
        mLayoutEndDate = view.findViewById(R.id.layout_end_date);
        mEtStartDate = view.findViewById(R.id.et_start_date_task);
        mEtEndDate = view.findViewById(R.id.et_end_date_task);

        mBtnAddTask = view.findViewById(R.id.btn_add_task);
        mBtnDeleteTask = view.findViewById(R.id.btn_delete_task);

        view1 = view.findViewById(R.id.view_1);
        view2 = view.findViewById(R.id.view_2);
        view3 = view.findViewById(R.id.view_3);
        view4 = view.findViewById(R.id.view_4);

        mBtnTaskCompleted = view.findViewById(R.id.btn_complete_task);

        mLayoutDontShowSwitch = view.findViewById(R.id.layout_dont_show_select_switch);

        mImgStartDateIcon = view.findViewById(R.id.img_search_start);
        mImgEndDateIcon = view.findViewById(R.id.img_search_end);

        mTxtUsageNote = view.findViewById(R.id.txt_task_note_child);

        mLayoutTaskApproval = view.findViewById(R.id.layout_parent_task_approval);

        mBtnTaskApproved = view.findViewById(R.id.btn_task_request_approved);
        mBtnTaskDeclined = view.findViewById(R.id.btn_task_request_declined);

        mLayoutAttachImageParent = view.findViewById(R.id.layout_image_attachment_parent);
        mLayoutAttachImageChild = view.findViewById(R.id.layout_image_attachment_child);

        mLayoutShowImagesParent = view.findViewById(R.id.show_parent_images);
        mLayoutShowImagesChild = view.findViewById(R.id.show_child_images);

        mImgAddImageParent = view.findViewById(R.id.img_add_image_parent);
        mImgAddImageChild = view.findViewById(R.id.img_add_image_child);

        mShowImageChild = view.findViewById(R.id.img_child_show_here);
        mShowImageParent = view.findViewById(R.id.img_parent_show_here);

        mShowImageChild.setOnClickListener(this);
        mShowImageParent.setOnClickListener(this);

        mCloseImageChild = view.findViewById(R.id.img_close_child);
        mCloseImageParent = view.findViewById(R.id.img_close_parent);

        // Touches on the description container hide the soft keyboard and are consumed, because
        // the listener returns true.
        view.findViewById(R.id.layout_task_desc).setOnTouchListener((v, event) -> {
            Helper.hideKeyboardFromWindow(getActivity());
            return true;
        });

        // The completion button exists only for the child role; setDefaults then sets its text and
        // enabled state.
        if (!Config.isParent())
            mBtnTaskCompleted.setVisibility(View.VISIBLE);

        // While the description has focus, its parents are told not to intercept touches, so the
        // multi-line field scrolls its own text instead of the surrounding layout. Returning false
        // still lets the field handle the touch itself.
        mEtDesc.setOnTouchListener((v, event) -> {
            if (mEtDesc.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return false;
        });

        // All these views go through onClick, which dispatches by view id.
        mBtn5min.setOnClickListener(this);
        mBtn10min.setOnClickListener(this);
        mBtn15min.setOnClickListener(this);
        mBtn30min.setOnClickListener(this);
        mBtnCustomTime.setOnClickListener(this);

        mImgInfoAdvanced.setOnClickListener(this);
        mLayoutSelectStartDate.setOnClickListener(this);
        mLayoutSelectEndDate.setOnClickListener(this);
        mBtnAddTask.setOnClickListener(this);

        mBtnDeleteTask.setOnClickListener(this);
        mBtnTaskCompleted.setOnClickListener(this);

        mBtnTaskDeclined.setOnClickListener(this);
        mBtnTaskApproved.setOnClickListener(this);

        mImgAddImageParent.setOnClickListener(this);
        mImgAddImageChild.setOnClickListener(this);

        mCheckAdvancedSettings.setOnCheckedChangeListener(this);
        mSwitchShowEndDate.setOnCheckedChangeListener(this);

        mCloseImageParent.setOnClickListener(this);
        mCloseImageChild.setOnClickListener(this);
    }

    private void showCalendar(final EditText dateEdit) {

        // Opens a date picker seeded from the field's dd/MM/yyyy text and writes the chosen date
        // back, keeping the start date no later than the end date. When the order is broken, it
        // alerts and disables and dims the add button instead of writing the text; a valid choice
        // re-enables the button. Both sides are re-parsed from formatted text, so only the day
        // counts, not the time.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("showCalendar() :: " + dateEdit.getText().toString());

        // Calender Instance
        Calendar cal = Calendar.getInstance();

        // Preselect the date from the text field in the DatePicker
        if (!TextUtils.isEmpty(dateEdit.getText().toString())) {
            // Non-empty text needs three slash-separated parts: fewer makes the index access
            // throw, and non-digits make parseInt throw.
            String date[] = dateEdit.getText().toString().split("/");
            if (date.length != 0) {

                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Date Splitted : " + Arrays.toString(date));

                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[0]));
                // Calendar months are zero-based, so a month of 3 in the text becomes 2.
                cal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                cal.set(Calendar.YEAR, Integer.parseInt(date[2]));
            }
        }

        // Date Callback
        DatePickerDialog.OnDateSetListener dateCallback = (picker, year, month, dayOfMonth) -> {
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            try {
                if (dateEdit.getId() == mEtEndDate.getId()) {
                    // For the end field, a start later than the picked day (compareTo > 0) is
                    // rejected; equal days pass.
                    if (sdf.parse(mEtStartDate.getText().toString()).compareTo(sdf.parse(sdf.format(cal.getTime()))) > 0) {
                        Helper.showAlertMessage("", res.getString(R.string.enter_valid_start_time), 1, getActivity());

                        mBtnAddTask.setEnabled(false);
                        mBtnAddTask.setAlpha((float) 0.3);
                    } else {
                        mBtnAddTask.setEnabled(true);
                        mBtnAddTask.setAlpha((float) 1);
                        dateEdit.setText(sdf.format(cal.getTime()));
                    }
                } else if (dateEdit.getId() == mEtStartDate.getId() && !TextUtils.isEmpty(mEtEndDate.getText().toString())) {
                    if (sdf.parse(sdf.format(cal.getTime())).compareTo(sdf.parse(mEtEndDate.getText().toString())) > 0) {
                        Helper.showAlertMessage("", res.getString(R.string.enter_valid_start_time), 1, getActivity());
                        mBtnAddTask.setEnabled(false);
                        mBtnAddTask.setAlpha((float) 0.3);
                    } else {
                        mBtnAddTask.setEnabled(true);
                        mBtnAddTask.setAlpha((float) 1);
                        dateEdit.setText(sdf.format(cal.getTime()));
                    }
                } else {
                    mBtnAddTask.setEnabled(true);
                    mBtnAddTask.setAlpha((float) 1);
                    dateEdit.setText(sdf.format(cal.getTime()));
                }
            } catch (Exception e) {
                mBtnAddTask.setEnabled(true);
                mBtnAddTask.setAlpha((float) 0.3);
                dateEdit.setText(sdf.format(cal.getTime()));
            }
        };
        // The picker opens on the seeded or current date. Its minimum is one second before now, so
        // earlier days can't be chosen while today can.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateCallback,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Disallow past dates
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void openTimer() {
        // Uses a 24-hour TimePicker as an hours-and-minutes duration chooser. Unless the custom
        // button shows its default label, the picker is preset from that text. Four
        // space-separated tokens give the hour from token 0 and the minute from token 2; two
        // tokens give hours or minutes, depending on whether token 1 equals the hrs or the mins
        // string. Text that fails to parse leaves the picker at its default.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("openTimer() called ...");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(res.getString(R.string.select_duration));
        View view = inflater.inflate(R.layout.item_time_selector, null, false);
        final TimePicker timePicker = view.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        if (mBtnCustomTime.getText().toString().equals(res.getString(R.string.custom))) {
            timePicker.getHour();
            timePicker.getMinute();
        } else {
            try {
                String customTime[] = mBtnCustomTime.getText().toString().split(" ");
                if (customTime.length == 4) {
                    timePicker.setHour(Integer.parseInt(customTime[0]));
                    timePicker.setMinute(Integer.parseInt(customTime[2]));
                }

                if (customTime.length == 2 && customTime[1].equals(res.getString(R.string.hrs))) {
                    timePicker.setHour(Integer.parseInt(customTime[0]));
                    timePicker.getMinute();
                }

                if (customTime.length == 2 && customTime[1].equals(res.getString(R.string.mins))) {
                    timePicker.getHour();
                    timePicker.setMinute(Integer.parseInt(customTime[0]));
                }
            } catch (Exception ignored) {

                Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());
            }
        }
        builder.setView(view);
        // On OK, the hour and minute are padded to two digits and parsed back. 00:00 is refused
        // with an alert and the custom label is restored, leaving timeSelected unchanged.
        // Otherwise both texts show Helper.getTimeInText and timeSelected becomes seconds; for
        // example, 01:30 gives 3600 + 1800 = 5400.
        builder.setPositiveButton(res.getString(R.string.ok), (dialogInterface, i) -> {
            String hrs = String.format(Locale.getDefault(), "%02d", timePicker.getCurrentHour());
            String mins = String.format(Locale.getDefault(), "%02d", timePicker.getCurrentMinute());

            if (Long.parseLong(hrs) == 0 && Long.parseLong(mins) == 0) {
                mBtnCustomTime.setText(res.getText(R.string.custom));
                Helper.showAlertMessage("", res.getString(R.string.message_time_not_allowed),
                        2, getActivity());
            } else {
                mTextBonusTime.setText(Helper.getTimeInText(Long.parseLong(hrs), Long.parseLong(mins)));
                mBtnCustomTime.setText(Helper.getTimeInText(Long.parseLong(hrs), Long.parseLong(mins)));

                timeSelected = calculateCustomTime(Long.parseLong(hrs), Long.parseLong(mins));

                if (LogWriter.isValidLevel(Log.ERROR))
                    LogWriter.write("CUSTOM TIME Selected :: " + timeSelected);
            }
        });
        builder.create().show();
    }

    private void openGallery() {
        // Picks an image from external media; the result returns under PICK_IMAGE and goes on to
        // cropping.
        Intent intent =
                new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    private void openCamera() {
        // Launches the camera only when some app resolves the capture intent. The photo is written
        // to a temporary cache file exposed through a FileProvider URI, whose authority, the
        // package name plus .provider.file, must match a declared provider. The URI is kept in
        // imageUri because the camera branch of onActivityResult reads it from there; if the file
        // can't be created, nothing launches.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = File.createTempFile(
                        CAMERA_IMAGE_NAME,  /* prefix */
                        ".jpg",         /* suffix */
                        getContext().getCacheDir()      /* directory */
                );
            } catch (Exception ex) {
                // Error occurred while creating the File
            }

            if (imageFile != null) {
                // Continue only if the File was successfully created
                imageUri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider.file", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Shows the Alert to confirm if user really wants to delete the task or not.
     * Calls API to delete the task on {@code YES},
     * <br/>Only dismisses the alert on {@code NO}
     */
    private void askForConfirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setTitle(res.getString(R.string.delete_task_title))
                .setMessage(res.getString(R.string.delete_task_msg))
                .setPositiveButton(res.getString(R.string.yes), (dialog, which) -> {
                    // deleteTask only queues the request, so the dialog closes without waiting for
                    // the server.
                    deleteTask();
                    dialog.dismiss();
                })
                .setNegativeButton(res.getText(R.string.no), (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Validates that title and description are entered.
     * Uploads the selected image first if there is one,
     * else calls the API to add a new task or to update the existing one.
     */
    private void addNewTask() {

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("addNewTask() :: task add? :" + isAddTask);

        // The title is checked before the description, so only the first missing field is
        // reported.
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            Helper.showAlertMessage("", res.getString(R.string.hint_msg_enter_title), 1, getActivity());
        } else if (TextUtils.isEmpty(mEtDesc.getText())) {
            Helper.showAlertMessage("", res.getString(R.string.hint_msg_enter_description),
                    1, getActivity());
        } else {

            LogWriter.write("CHECKING FOR IMAGE UPLOADS:: \tFile Exists():: " + (mImageFile == null ? false : true));

            // A pending crop must be uploaded first because its server ids go into the task;
            // sendImageFirst then picks add or update from the button text. Without an image,
            // isAddTask decides: a new task is created, or the existing one is updated with status
            // 0 and no image ids.
            if (mImageFile != null && mImageFile.exists()) {
                sendImageFirst();
            } else
            if (isAddTask) {
                sendAddTask(null);
            } else {
                sendUpdateTask(0, null);
            }
        }
    }

    private void sendAddTask(final ArrayList<Long> imageIds) {

        // Creates a task on the server from the form; when offline, it shows the network alert and
        // stops before any dialog opens. The body is a new TaskRequestData with status 0, the
        // current time as its key, timeSelected as the duration in seconds and the uploaded image
        // ids (null when none). With advanced settings checked, it also carries the start time and
        // an optional end time as the start-of-day milliseconds parsed from dd/MM/yyyy.
        if (!Connectivity.isConnected(getActivity() != null ? getActivity() : SafeMinor.getContext())) {
            Connectivity.showNetworkAlertMessage(getActivity() != null ? getActivity() : SafeMinor.getContext());
            return;
        }

        final Dialog pDialog = ProgressDialog.show(getActivity(),
                getActivity().getResources().getString(R.string.dialog_please_wait),
                getActivity().getResources().getString(R.string.dialog_processing), false);

        // The title and description typed into the form, trimmed.
        String title = mEtTitle.getText().toString().trim();
        String description = mEtDesc.getText().toString().trim();

        // The credentials and user id sent with the request come from Config, not from the form.
        String emailId = Config.getValue(Config.EMAIL_ID);
        String passwordStr = Config.getStringValue(Config.USER_PASS);
        String userId = Config.getUserId();

        // taskRequestData is replaced by the new task, so later callbacks and clicks see the
        // created data instead of null.
        taskRequestData = new TaskRequestData();
        taskRequestData.setTitle(title);
        taskRequestData.setDescription(description);
        taskRequestData.setStatus(0);
        taskRequestData.setTime(System.currentTimeMillis());
        taskRequestData.setDuration(timeSelected);
        taskRequestData.setRepeat("");
        taskRequestData.setFile_id(imageIds);

        if (mCheckAdvancedSettings.isChecked()) {
            try {
                // A start date that fails to parse leaves starttime unset instead of stopping the
                // request; the end date is handled the same way.
                long stime = sdf.parse(mEtStartDate.getText().toString()).getTime();
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("StartTime::" + stime);
                taskRequestData.setStarttime(stime);
            } catch (ParseException e) {
            }

            if (mSwitchShowEndDate.isChecked()) {
                try {
                    long etime = sdf.parse(mEtEndDate.getText().toString()).getTime();
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("EndTime::" + etime);
                    taskRequestData.setEndtime(etime);
                } catch (ParseException e) {
                }
            }
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("AddTaskData :: \tEmail id : " + emailId +
                    "\tPassword : ****" +

                    "\tIMEI : " + userId +
                    "\tTime : " + System.currentTimeMillis() +
                    "\tTitle : " + title +
                    "\tDescription : " + description +
                    "\tDuration : " + timeSelected +
                    "\tStatus : TASK" +
                    "\tTaskRequestData : " + taskRequestData.toString()
            );

        // Besides the body, the call sends the current time as text and the fixed kind TASK.
        Call<GetTaskRequestResponse> call_api = ApiUtils.getSafeMonitorService().addNewTaskRequest(emailId, passwordStr, userId,
                "" + System.currentTimeMillis(), "TASK", taskRequestData);
        call_api.enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call,
                                   Response<GetTaskRequestResponse> response) {


                // The progress dialog is dismissed only while the host activity is alive and not
                // finishing.
                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                // Only a body whose status ErrorHandler accepts counts as success; an error body
                // or a missing body just closes the dialog.
                if (response.body() != null &&
                        !ErrorHandler.isErrorResponse("", (response.body()).getStatus())) {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Response code: " + response.body().getStatus());

                    Helper.showAlertMessage("", res.getString(R.string.task_added_msg), 1, getActivity());
                    // On success the task list replaces this screen with isUpdate=true in its
                    // arguments. commit only schedules the transaction, so arguments set right
                    // after it are in place before the list fragment is created.
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragmentTaskList = new FragmentTaskList();
                    fragmentTransaction.replace(R.id.nav_host_fragment, fragmentTaskList, "FragmentTaskList");
                    fragmentTransaction.commit();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUpdate", true);
                    fragmentTaskList.setArguments(bundle);
                }
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {

                // The failure message appears only if the dialog was still showing, so it is
                // skipped once the activity is gone.
                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        Helper.showAlertMessage("", res.getString(R.string.task_not_added_msg), 1, getActivity());
                    }
            }
        });
    }

    private void sendUpdateTask(int taskStatus, ArrayList<Long> imageIds) {

        // Sends a status change or an edit for the current task, keyed by its creation time. A
        // parent sends the form's title and description and timeSelected, falling back to the
        // stored duration when timeSelected is 0. A child resends the stored title, description
        // and duration, so only the status and the images change. Callers pass 0 to save or
        // decline, 1 for the child's submission, 2 for approval and 3 to start bonus time.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("sendUpdateTask ::  getActivity(): " + getActivity()
                    + "-"
                    + taskRequestData.toString()
                    + "\tIds: " + imageIds
            );

        // When offline, it returns before any dialog opens.
        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
            return;
        }

        final Dialog pDialog = ProgressDialog.show(getActivity(),
                getActivity().getResources().getString(R.string.dialog_please_wait),
                getActivity().getResources().getString(R.string.dialog_processing), false);

        String title = mEtTitle.getText().toString().trim();
        String description = mEtDesc.getText().toString().trim();

        // Credentials depend on the role: a parent sends EMAIL_ID and USERID, a child sends its
        // user id and DEVICE_IMEI.
        String emailId = Config.isParent() ? Config.getValue(Config.EMAIL_ID) : Config.getUserId();
        String passwordStr = Config.getStringValue(Config.USER_PASS);
        String userId = Config.isParent() ? Config.getValue(Config.USERID) : Config.getValue(Config.DEVICE_IMEI);

        TaskRequestData taskData = new TaskRequestData();
        if(Config.isParent()) {
            taskData.setTitle(mEtTitle.getText().toString());
            taskData.setDescription(mEtDesc.getText().toString());
            // Zero means no duration was picked in this session, for example when approving
            // without editing, so the stored seconds are kept.
            long duration = timeSelected == 0 ? taskRequestData.getDuration() : timeSelected;
            taskData.setDuration(duration);
        } else {
            taskData.setTitle(taskRequestData.getTitle());
            taskData.setDescription(taskRequestData.getDescription());
            taskData.setDuration(taskRequestData.getDuration());
        }

        taskData.setRepeat("");
        // The creation time names the task being changed, both in the body and as the request's
        // time argument; updatetime stamps this change.
        taskData.setTime(taskRequestData.getTime());
        taskData.setStatus(taskStatus);
        taskData.setUpdatetime(System.currentTimeMillis());
        taskData.setFile_id(imageIds);

        // Ids collected by checkAndRemoveId tell the server which existing files to drop.
        if(removedImageIds != null) {
            taskData.setRemoved_file_id(removedImageIds);
        }

        // The full attachment object is not sent; only its attachment id is copied, and only when
        // the task has one.
        taskData.setAttachment(null);

        LogWriter.write("Attachment :: "+taskRequestData.getAttachment());

        if (taskRequestData.getAttachment() != null) {
            taskData.setAttachment_id(taskRequestData.getAttachment().getAttachmentId());
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Email id : " + emailId +
                    "\tPassword : ****" +
                    "\tIMEI : " + userId +
                    "\tTime : " + System.currentTimeMillis() +
                    "\tTitle : " + title +
                    "\tDescription : " + description +
                    "\tDuration : " + timeSelected +
                    "\tStatus : TASK" +
                    "\tTaskRequestData : " + taskData.toString()
            );

        // The task's creation time, as text, is the request key along with the kind TASK.
        Call<GetTaskRequestResponse> call_api = ApiUtils.getSafeMonitorService().updateTaskRequest(emailId, passwordStr, userId,
                String.valueOf(taskData.getTime()), "TASK", taskData);
        call_api.enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call,
                                   Response<GetTaskRequestResponse> response) {


                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                // Removal ids are cleared after any response, successful or not.
                if(removedImageIds != null)
                    removedImageIds = null;

                // Starting bonus time (status 3) arms the shared CallService listener once the
                // server has accepted it (status 200). Its expiry is now plus the duration in
                // milliseconds; for example, 600 seconds puts it 600000 ms ahead. The task is
                // attached and Init is called, and onClick later treats a nonzero expiryTime as
                // already running.
                if (taskStatus == 3 && response.body() != null && response.body().getStatus() == 200) {
                    if(CallService.mScreenTimeListener == null)
                        CallService.mScreenTimeListener = new ScreenTimeListener();

                    CallService.mScreenTimeListener.expiryTime = System.currentTimeMillis() + (taskData.getDuration() * 1000);
                    CallService.mScreenTimeListener.taskData = taskData;

                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Current Time :: " + System.currentTimeMillis() +
                                " +  Duration :: " + taskData.getDuration() +
                                " =  Expiry Time :: " + CallService.mScreenTimeListener.expiryTime);

                    CallService.mScreenTimeListener.Init();
                }

                if (response.body() != null &&
                        !ErrorHandler.isErrorResponse("", (response.body()).getStatus())) {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Response code: " + response.body().getStatus());

                    // The activity can be gone by the time the response arrives; then the success
                    // message and navigation are skipped.
                    if (getActivity() != null) {
                        Helper.showAlertMessage("", res.getString(R.string.task_updated_msg), 1, getActivity());
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragmentTaskList = new FragmentTaskList();
                        fragmentTransaction.replace(R.id.nav_host_fragment, fragmentTaskList, "FragmentTaskList");
                        fragmentTransaction.commit();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isUpdate", true);
                        fragmentTaskList.setArguments(bundle);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {

                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        Helper.showAlertMessage("", res.getString(R.string.task_not_updated_msg), 1, getActivity());
                    }
            }
        });

    }

    private void sendImageFirst() {

        // Uploads mImageFile with the role's credentials, then sends the task request carrying the
        // returned ids. For a parent, the add button decides: text equal to the edit string, set
        // by setTaskEditEnabled(true), means update with status 0; anything else means create. For
        // a child, status 1 is sent with the ids, but only when ids came back. An error body, a
        // missing body or a failure shows the upload error and sends no task request.
        LogWriter.write("sendImageFirst called\n\n\n\n========Profile Parent :: " + Config.isParent());

        final Dialog pDialog = ProgressDialog.show(getActivity(),
                getActivity().getResources().getString(R.string.dialog_please_wait),
                getActivity().getResources().getString(R.string.dialog_processing), false);

        String emailId = Config.isParent() ? Config.getValue(Config.EMAIL_ID) : Config.getUserId();
        String passwordStr = Config.getStringValue(Config.USER_PASS);
        String userId = Config.isParent() ? Config.getValue(Config.USERID) : Config.getValue(Config.DEVICE_IMEI);

        // The whole file becomes the body of one part named image, keeping the file's own name,
        // such as cropped_image_ plus the milliseconds from startCrop.
        RequestBody file = RequestBody.create(MediaType.get("multipart/form-data"), mImageFile);
        MultipartBody.Part partImage = MultipartBody.Part.createFormData("image", mImageFile.getName(), file);

        Call<UploadImageResponse> call = ApiUtils.getSafeMonitorService().uploadImageToServer(emailId, passwordStr, userId, "", partImage);

        call.enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadImageResponse> call, @NonNull Response<UploadImageResponse> response) {

                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                if (response.body() != null && !ErrorHandler.isErrorResponse("", (response.body()).getStatus())) {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Response code: " + response.body().getStatus());

                    // A successful body without data stops here, with no message and no task
                    // request.
                    if (response.body().getData() != null) {

                        // The returned id list is cast to ArrayList because both task senders take
                        // that type.
                        ArrayList<Long> imageIds = (ArrayList<Long>) response.body().getData().getId();
                        //Send Imageids with tasks
                        if (Config.isParent()) {

                            if (LogWriter.isValidLevel(Log.DEBUG)) {
                                LogWriter.write("Submit BTN Text: " + mBtnAddTask.getText().toString());
                            }

                            if (LogWriter.isValidLevel(Log.DEBUG))
                                LogWriter.write("Submit BTN Text: " + mBtnAddTask.getText().toString());

                            if (mBtnAddTask.getText().toString().equalsIgnoreCase(res.getString(R.string.edit))) {
                                sendUpdateTask(0, imageIds);
                            } else {
                                sendAddTask(imageIds);
                            }
                        } else if (imageIds != null)
                            sendUpdateTask(1, imageIds);
                    }
                } else {
                    Helper.showAlertMessage("", res.getString(R.string.error_uploading_image), 1, getActivity());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UploadImageResponse> call, @NonNull Throwable t) {
                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                Helper.showAlertMessage("", res.getString(R.string.error_uploading_image), 1, getActivity());
            }
        });
    }

    /**
     * Converts a picked duration to seconds; for example, 2 hours 15 minutes gives 7200 + 900 =
     * 8100.
     */
    private long calculateCustomTime(long hours, long mins) {
        return (hours * 3600) + (mins * 60);
    }

    private void deleteTask() {

        // Deletes the current task on the server, identified by its creation time as text and the
        // kind TASK, with EMAIL_ID and Config.getUserId as credentials. When offline, it stops
        // before the dialog. On success it shows a message and replaces the screen with the task
        // list; on failure it shows an error only while the dialog is still up.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("Deleting task...");

        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
            return;
        }

        final Dialog pDialog = ProgressDialog.show(getActivity(),
                getActivity().getResources().getString(R.string.dialog_please_wait),
                getActivity().getResources().getString(R.string.dialog_processing), false);

        String accountEmail = Config.getValue(Config.EMAIL_ID);
        String password = Config.getStringValue(Config.USER_PASS);
        String userId = Config.getUserId();

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write(" :: \tEmail id : " + accountEmail +
                    "\tPassword : ****" +
                    "\tIMEI : " + userId +
                    "\tTime : " + System.currentTimeMillis() +
                    "\tStatus : TASK" +
                    "\tTaskRequestData : " + taskRequestData.toString()
            );

        Call<GetTaskRequestResponse> call_api = ApiUtils.getSafeMonitorService().deleteTaskRequest(accountEmail, password, userId,
                String.valueOf(taskRequestData.getTime()), "TASK");
        call_api.enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call,
                                   Response<GetTaskRequestResponse> response) {


                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing())
                        pDialog.dismiss();

                if (response.body() != null &&
                        !ErrorHandler.isErrorResponse("", (response.body()).getStatus())) {
                    if (LogWriter.isValidLevel(Log.DEBUG))
                        LogWriter.write("Response Status::" + response.body().getStatus());

                    Helper.showAlertMessage("", res.getString(R.string.task_delete_success), 1, getActivity());
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragmentTaskList = new FragmentTaskList();
                    fragmentTransaction.replace(R.id.nav_host_fragment, fragmentTaskList, "FragmentTaskList");
                    fragmentTransaction.commit();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUpdate", true);
                    fragmentTaskList.setArguments(bundle);
                }
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {

                if (FragmentTaskViewEdit.this.getActivity() != null && !FragmentTaskViewEdit.this.getActivity().isFinishing())
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        Helper.showAlertMessage("", res.getString(R.string.task_not_deleted_msg), 1, getActivity());
                    }
            }
        });

    }

    /**
     * Reads the image synchronously over the network on the calling thread, so it must run off the
     * main thread; any IOException yields null.
     */
    private Bitmap getBitMapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new URL(src).openStream());
        } catch (IOException e) {
        }
        return bitmap;
    }

    private void showImageInDialog(ImageView imageView) {
        // Shows a slot's image in a simple dialog. A fresh crop is shown from uCropImageUri.
        // Otherwise, the task files whose type matches the tapped view (1 for the parent view,
        // anything else for the child view) are loaded through Glide with the imei parameter
        // appended. When several files match, each load targets the same ImageView, so the last
        // request decides what shows.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("showImageInDialog() :: imageUri: " + imageUri + ",  uCropImageUri:" + uCropImageUri);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(res.getString(R.string.selected_image)).setCancelable(true)
                .setNegativeButton(res.getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());

        android.app.AlertDialog dialog = builder.create();

        LinearLayout linearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.topMargin = 20;
        params.bottomMargin = 10;

        ImageView dialogImageView = new ImageView(getActivity());
        if (uCropImageUri == null) {

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("showImageInDialog() :: attachment " + (taskRequestData != null ? "Attachment not null" : "Attachment null"));

            if (taskRequestData != null && taskRequestData.getAttachment() != null) {
                List<TaskRequestData.File> fileList = taskRequestData.getAttachment().getFiles();

                if (fileList != null) {
                    for (TaskRequestData.File file : fileList) {
                        if (Integer.parseInt(file.getType()) == 1) {
                            if (imageView.getId() == R.id.img_parent_show_here) {
                                Glide.with(SafeMinor.getContext())
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .load(file.getUrl() + "&imei=" + (Config.isParent() ? Config.getUserId() : Config.getValue(Config.DEVICE_IMEI)))
                                        .placeholder(res.getDrawable(R.drawable.ic_no_preview))
                                        .error(res.getDrawable(R.drawable.ic_sf_icon))
                                        .into(dialogImageView);
                            }
                        } else {
                            if (imageView.getId() == R.id.img_child_show_here) {
                                Glide.with(SafeMinor.getContext())
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .load(file.getUrl() + "&imei=" + (Config.isParent() ? Config.getUserId() : Config.getValue(Config.DEVICE_IMEI)))
                                        .placeholder(res.getDrawable(R.drawable.ic_no_preview))
                                        .error(res.getDrawable(R.drawable.ic_sf_icon))
                                        .into(dialogImageView);
                            }
                        }
                    }
                }
            }
        } else {
            dialogImageView.setImageURI(uCropImageUri);
        }
        dialogImageView.setLayoutParams(params);
        linearLayout.addView(dialogImageView);
        dialog.setView(linearLayout);
        dialog.show();
        // Applied after show(): the dialog spans the full width and its height follows the image.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens a dialog to choose between taking a camera picture and picking an image from the gallery.
     * <p>
     * The result arrives in onActivityResult(), where the image is passed to uCROP;
     * the cropped image ({@code REQUEST_UCROP}) is then shown on the UI.
     */
    private void showImageChooserDialog() {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("showImageChooserDialog() :: imageUri: " + imageUri);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(res.getString(R.string.select_image)).setCancelable(true);

        String[] options = {getString(R.string.take_camera_picture), getString(R.string.choose_from_gallery)};
        // Item 0 opens the camera and item 1 the gallery, in the order of options.
        builder.setItems(options, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    openCamera();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        });

        builder.create().show();
    }

    /**
     * Creates the default UCROP options
     *
     * @return {@link UCrop.Options}
     */
    private UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // Quality 100 keeps full JPEG quality, and free-style cropping lets the user resize the
        // crop frame.
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarTitle(res.getString(R.string.reset_image));

        return options;
    }

    @SuppressLint("SdCardPath")
    private void startCrop(@NonNull Uri uri) {
        // Crops the picked image into a new cache file named with the current milliseconds.
        // useSourceImageAspectRatio follows and replaces the 1:1 ratio, and the output is limited
        // to 450 by 450 pixels.
        String destinationFileName = CROPPED_IMAGE_NAME + System.currentTimeMillis();
        destinationFileName += ".jpg";

        // The source can be a gallery content URI or the camera's FileProvider URI; the
        // destination is a file URI in the activity's cache directory.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("startCrop :: uCROP: " + uCrop);

        uCrop.withAspectRatio(1, 1);
        uCrop.useSourceImageAspectRatio();

        uCrop.withMaxResultSize(450, 450);
        uCrop.withOptions(getCropOptions());

        // The result goes to the fragment found under the tag FragmentTaskViewEdit, so this
        // fragment must have been added with that tag for onActivityResult to receive
        // REQUEST_UCROP.
        this.getFragmentManager().findFragmentByTag("FragmentTaskViewEdit").startActivityForResult(uCrop.getIntent(getActivity().getApplicationContext()), UCrop.REQUEST_CROP);
    }

    private void showPermissionDialogBox() {
        // Offers to open this app's system settings page, where permissions can be granted; cancel
        // only closes the dialog. FLAG_ACTIVITY_NEW_TASK starts the settings screen as its own
        // task.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(SafeMinor.getContext().getResources().getString(R.string.configure_permission))
                .setMessage(SafeMinor.getContext().getResources().getString(R.string.configure_permission_later))
                .setPositiveButton(SafeMinor.getContext().getResources().getString(R.string.ok),
                        (dialog, id) -> {
                            dialog.dismiss();
                            // Open this app's settings screen
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        })
                .setNegativeButton(SafeMinor.getContext().getResources().getString(R.string.cancel),
                        (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }
    //endregion

    // region Interface Implementations
    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view) {
        // Dispatches every registered view by id. Several branches read button text instead of
        // stored state. The add button switches into edit mode while it reads update and submits
        // otherwise; the completion button submits while it shows the completion text and starts
        // bonus time otherwise.
        int id = view.getId();
        if (id == R.id.btn_five) {
            select5Minutes();
        } else if (id == R.id.btn_ten) {
            select10Minutes();
        } else if (id == R.id.btn_fifteen) {
            select15Minutes();
        } else if (id == R.id.btn_thirty) {
            select30Minutes();
        } else if (id == R.id.btn_custom) {
            selectCustomMinutes(true);
        } else if (id == R.id.info_task_advance_settings) {
            Helper.showAlertMessage(res.getString(R.string.advanced_settings),
                    res.getString(R.string.txt_info_task_advance_settings),
                    2, getActivity());
        } else if (id == R.id.btn_add_task) {
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Add btn (TEXT) : " + mBtnAddTask.getText().toString());

            // In view mode a parent's status-0 task shows update. The first tap only switches to
            // edit mode, which relabels the button, and the next tap submits through addNewTask.
            if (mBtnAddTask.getText().toString().equalsIgnoreCase(res.getString(R.string.update))) {
                setTaskEditEnabled(true);
            } else {
                addNewTask();
            }
        } else if (id == R.id.btn_delete_task) {
            askForConfirmDelete();
        } else if (id == R.id.btn_complete_task) {

            // The completion text means the child is submitting. With a pending crop, the upload
            // comes first and status 1 follows with the ids; without one, status 1 is sent
            // directly.
            if (mBtnTaskCompleted.getText().toString().equalsIgnoreCase(res.getString(R.string.task_completed))) {
                if (mImageFile != null && mImageFile.exists()) {
                    sendImageFirst();
                } else {
                    sendUpdateTask(1, null);
                }
            } else {

                ScreenTimeListener screenTimeListener = CallService.mScreenTimeListener;
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("mScreenTimeListener : " + screenTimeListener);

                // Any other text is the use-now path. A listener already holding a nonzero expiry
                // blocks a second start with an alert; otherwise status 3 is sent and the listener
                // is armed in the response.
                if (screenTimeListener != null && screenTimeListener.expiryTime != 0) {
                    Helper.showAlertMessage(res.getString(R.string.invalid),
                            res.getString(R.string.task_using_already), 2,
                            getActivity());
                } else {
                    sendUpdateTask(3, null);
                }
            }
        } else if (id == R.id.btn_task_request_approved) {
            // Parent decisions on a submitted task: approve sends 2, and decline sends 0, back to
            // the open state.
            sendUpdateTask(2, null);
        } else if (id == R.id.btn_task_request_declined) {
            sendUpdateTask(0, null);
        } else if (id == R.id.img_add_image_child) {
            // The disclosure appears until it has been accepted once; accepting stores
            // IMAGE_DISCLOSURE and then opens the chooser.
            if (Config.getBoolValue(Config.IMAGE_DISCLOSURE, false)) {
                showImageChooserDialog();
            } else {
                showProminentDisclosureDialog();
            }
        } else if (id == R.id.img_add_image_parent) {
            if (Config.getBoolValue(Config.IMAGE_DISCLOSURE, false)) {
                showImageChooserDialog();
            } else {
                showProminentDisclosureDialog();
            }
        } else if (id == R.id.img_close_child) {
            // Closing empties the slot, drops a pending crop and shows the add icon again. For a
            // server-backed image (no crop made), it also records the file ids for removal in the
            // next update.
            mShowImageChild.setImageDrawable(null);
            mLayoutShowImagesChild.setVisibility(View.GONE);
            mLayoutAttachImageChild.setVisibility(View.VISIBLE);
            mImgAddImageChild.setVisibility(View.VISIBLE);

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("imageUri: " + imageUri + ",  uCropImageUri:" + uCropImageUri);

            if (uCropImageUri == null) checkAndRemoveId(mShowImageChild);
            mImageFile = null;

        } else if (id == R.id.img_close_parent) {
            mShowImageParent.setImageDrawable(null);
            mLayoutShowImagesParent.setVisibility(View.GONE);
            mLayoutAttachImageParent.setVisibility(View.VISIBLE);
            mImgAddImageParent.setVisibility(View.VISIBLE);

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("imageUri: " + imageUri + ",  uCropImageUri:" + uCropImageUri);

            if (uCropImageUri == null) checkAndRemoveId(mShowImageParent);
            mImageFile = null;

        } else if (id == R.id.img_parent_show_here) {
            // Tapping an image opens it full screen; the type text picks the parent file or the
            // child file.
            showImageInFullScreen("1");
        } else if (id == R.id.img_child_show_here) {
            showImageInFullScreen("2");
        } else if (id == R.id.layout_select_start_date) {
            showCalendar(mEtStartDate);
        } else if (id == R.id.layout_select_end_date) {
            showCalendar(mEtEndDate);
        }
    }

    //region Activity Result Methods
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 @Nullable Intent data) {

        // A gallery pick or camera capture starts cropping of imageUri, and the crop result
        // becomes mImageFile and appears in the slot for the current role. A cancelled result of
        // any kind changes nothing.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("onActivityResult :: requestCode:" + requestCode + ",  resultCode:" + resultCode);

        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {

            if (data != null) {
                // The gallery returns the picked content URI in the result data; a null data or a
                // null URI skips cropping.
                imageUri = data.getData();

                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("onActivityResult imageUri: " + imageUri);

                if (imageUri != null)
                    startCrop(imageUri);
            }
        } else if (requestCode == REQUEST_UCROP && resultCode == RESULT_OK) {
            // uCrop puts its output URI in the result; Helper.getPath turns it into a path so the
            // upload can read it as a File.
            uCropImageUri = UCrop.getOutput(data);

            if (uCropImageUri != null) {
                imageUri = data.getData();
                mImageFile = new File(Helper.getPath(getActivity(), uCropImageUri));

                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("onActivityResult mImageFile: " + mImageFile + ", uCropImageUri: " + uCropImageUri);

                if (uCropImageUri != null) {
                    // A parent's crop fills the parent slot and a child's crop fills the child
                    // slot, swapping the add icon for a close icon.
                    if (Config.isParent()) {
                        mShowImageParent.setImageURI(uCropImageUri);
                        mLayoutAttachImageParent.setVisibility(View.VISIBLE);
                        mLayoutShowImagesParent.setVisibility(View.VISIBLE);

                        mImgAddImageParent.setVisibility(View.GONE);
                        mCloseImageParent.setVisibility(View.VISIBLE);
                    } else {
                        mShowImageChild.setImageURI(uCropImageUri);
                        mLayoutAttachImageChild.setVisibility(View.VISIBLE);
                        mLayoutShowImagesChild.setVisibility(View.VISIBLE);

                        mImgAddImageChild.setVisibility(View.GONE);
                        mCloseImageChild.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // With no crop output, an image-not-found alert is shown and mImageFile is left as
                // it was.
                Helper.showAlertMessage("", res.getString(R.string.image_not_found),
                        1, getActivity());
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("onActivityResult imageUri : " + imageUri);

            // The camera result is read from the imageUri set in openCamera, because the photo was
            // written to that URI.
            if (imageUri != null)
                startCrop(imageUri);
        }
    }
    //endregion

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles the advanced-settings checkbox and the end-date switch, both registered in
        // initControls.
        int id = buttonView.getId();

        if (LogWriter.isValidLevel(Log.INFO))
            LogWriter.write("Switch Clicked " + buttonView.getText() + "-" + isChecked);

        if (id == R.id.check_advanced_task_settings) {

            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("Advanced Settings :: " + isChecked + "\tafter date show :" + mSwitchShowEndDate.isChecked());

            // Checking advanced settings fills the start date with today in dd/MM/yyyy and shows
            // the end-date switch; the end-date picker row follows the switch's current state.
            // Unchecking clears the start date, which sendAddTask reads only while the box is
            // checked.
            if (isChecked) {
                mEtStartDate.setText(sdf.format(new Date()));
                mLayoutAdvancedSettings.setVisibility(View.VISIBLE);
                mSwitchShowEndDate.setVisibility(View.VISIBLE);
                if (mSwitchShowEndDate.isChecked())
                    mLayoutSelectEndDate.setVisibility(View.VISIBLE);
                else
                    mLayoutSelectEndDate.setVisibility(View.GONE);
                mLayoutSelectStartDate.setVisibility(View.VISIBLE);

            } else {
                mEtStartDate.setText("");
                mLayoutAdvancedSettings.setVisibility(View.GONE);
                mSwitchShowEndDate.setChecked(false);
                mSwitchShowEndDate.setVisibility(View.GONE);
            }
        } else if (id == R.id.switch_task_end_date) {

            // Turning on an end date copies the start date into it and disables the add button at
            // alpha 0.3 until showCalendar accepts an end date not before the start. Turning it
            // off re-enables the button.
            if (isChecked) {
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("Start Time :" + mEtStartDate.getText().toString());
                mEtEndDate.setText(mEtStartDate.getText().toString());
                mLayoutEndDate.setVisibility(View.VISIBLE);
                mLayoutSelectEndDate.setVisibility(View.VISIBLE);
                mLayoutSelectEndDate.requestFocus();
                mBtnAddTask.setEnabled(false);
                mBtnAddTask.setAlpha((float) 0.3);
            } else {
                mLayoutEndDate.setVisibility(View.GONE);
                mBtnAddTask.setEnabled(true);
                mBtnAddTask.setAlpha((float) 1);
            }
        }
    }

    //endregion

    // region SELECT 5/10/15/30 minutes TIME

    private void select5Minutes() {

        // Highlights the five-minute button, resets the others and the custom label, and sets
        // timeSelected to 300 seconds; the bonus text copies the button's own label.
        mBtn5min.setBackground(res.getDrawable(R.drawable.bg_selected_blue_background));
        mBtn5min.setTextColor(res.getColor(R.color.white));

        mBtn10min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn10min.setTextColor(res.getColor(R.color.black));

        mBtn15min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn15min.setTextColor(res.getColor(R.color.black));

        mBtn30min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn30min.setTextColor(res.getColor(R.color.black));

        mBtnCustomTime.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtnCustomTime.setTextColor(res.getColor(R.color.black));
        mBtnCustomTime.setText(res.getString(R.string.custom));

        timeSelected = (60 * 5);
        mTextBonusTime.setText(mBtn5min.getText().toString());
    }

    private void select10Minutes() {

        // The same as the five-minute case with 600 seconds; setLayoutForNewTask and a stored
        // 10-minute duration also land here.
        mBtn10min.setBackground(res.getDrawable(R.drawable.bg_selected_blue_background));
        mBtn10min.setTextColor(res.getColor(R.color.white));

        mBtn5min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn5min.setTextColor(res.getColor(R.color.black));

        mBtn15min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn15min.setTextColor(res.getColor(R.color.black));

        mBtn30min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn30min.setTextColor(res.getColor(R.color.black));

        mBtnCustomTime.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtnCustomTime.setTextColor(res.getColor(R.color.black));
        mBtnCustomTime.setText(res.getString(R.string.custom));

        timeSelected = (60 * 10);
        mTextBonusTime.setText(mBtn10min.getText().toString());
    }

    private void select15Minutes() {

        // The same pattern with 900 seconds for fifteen minutes.
        mBtn15min.setBackground(res.getDrawable(R.drawable.bg_selected_blue_background));
        mBtn15min.setTextColor(res.getColor(R.color.white));

        mBtn5min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn5min.setTextColor(res.getColor(R.color.black));

        mBtn10min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn10min.setTextColor(res.getColor(R.color.black));

        mBtn30min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn30min.setTextColor(res.getColor(R.color.black));

        mBtnCustomTime.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtnCustomTime.setTextColor(res.getColor(R.color.black));
        mBtnCustomTime.setText(res.getString(R.string.custom));

        timeSelected = (60 * 15);
        mTextBonusTime.setText(mBtn15min.getText().toString());
    }

    private void select30Minutes() {
        // The same pattern with 1800 seconds for thirty minutes.
        mBtn30min.setBackground(res.getDrawable(R.drawable.bg_selected_blue_background));
        mBtn30min.setTextColor(res.getColor(R.color.white));

        mBtn5min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn5min.setTextColor(res.getColor(R.color.black));

        mBtn10min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn10min.setTextColor(res.getColor(R.color.black));

        mBtn15min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn15min.setTextColor(res.getColor(R.color.black));

        mBtnCustomTime.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtnCustomTime.setTextColor(res.getColor(R.color.black));
        mBtnCustomTime.setText(res.getString(R.string.custom));

        timeSelected = (60 * 30);
        mTextBonusTime.setText(mBtn30min.getText().toString());
    }

    private void selectCustomMinutes(boolean isNewSelection) {

        // Highlights only the custom button. With isNewSelection true, the timer dialog sets
        // timeSelected on OK. With false, as when restoring a stored duration, timeSelected is
        // left as it is and the caller supplies the text.
        mBtnCustomTime.setBackground(res.getDrawable(R.drawable.bg_selected_blue_background));
        mBtnCustomTime.setTextColor(res.getColor(R.color.white));

        mBtn5min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn5min.setTextColor(res.getColor(R.color.black));

        mBtn10min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn10min.setTextColor(res.getColor(R.color.black));

        mBtn15min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn15min.setTextColor(res.getColor(R.color.black));

        mBtn30min.setBackground(res.getDrawable(R.drawable.bg_regular_black_border));
        mBtn30min.setTextColor(res.getColor(R.color.black));

        if (isNewSelection)
            openTimer();
    }

    private void showProminentDisclosureDialog() {
        // Shown before the first image selection. It can't be dismissed by tapping outside it or
        // pressing back, so the user must accept or cancel; accepting is stored, so later taps go
        // straight to the chooser.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle(SafeMinor.getContext().getResources().getString(R.string.label_camera_prominent_disclosure))
                .setMessage(SafeMinor.getContext().getResources().getString(R.string.desc_camera_prominent_disclosure))
                .setPositiveButton(SafeMinor.getContext().getResources().getString(R.string.eula_accept),
                        (dialog, id) -> {
                            Config.setBoolValue(Config.IMAGE_DISCLOSURE, true);
                            dialog.dismiss();
                            showImageChooserDialog();
                        })
                .setNegativeButton(SafeMinor.getContext().getResources().getString(R.string.cancel),
                        (dialog, id) -> dialog.dismiss());
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showImageInFullScreen(String type) {
        // Opens ViewImageActivity for the first file whose type text equals the given type,
        // passing the attachment id, file name and url. It does nothing for a new task (no
        // taskRequestData), a task without attachment, or when no file of that type exists.
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("showImageInFullScreen :: fileType: " + type);

        if (taskRequestData == null) {
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("showImageInFullScreen :: TaskData: " + taskRequestData);
            return;
        }

        TaskRequestData.Attachment attachment = taskRequestData.getAttachment();
        if (attachment == null || attachment.getFiles() == null)
            return;

        Intent intent = new Intent(getActivity(), ViewImageActivity.class);
        intent.putExtra("attachment_id", attachment.getAttachmentId());

        TaskRequestData.File file = null;
        for (TaskRequestData.File f : attachment.getFiles()) {
            if (f.getType().equals(type)) {
                file = f;
                break;
            }
        }
        if (file == null)
            return;

        intent.putExtra("file_name", file.getName());
        intent.putExtra("url", file.getUrl());

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    // endregion

    /**
     * Replaces the current screen with FragmentTaskList.
     * Uses the given manager when this fragment has no FragmentManager,
     * and then shows a refresh message.
     */
    public void goToListFragment(FragmentManager fallbackManager) {

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("FragmentTaskList :: goToListFragment() called...");

        boolean isFromIncoming = false;
        FragmentManager fragmentManager;
        // This fragment's own manager is preferred. The passed manager is used only when this
        // fragment has none, and only then is the refresh message shown.
        if ((fragmentManager = getFragmentManager()) == null) {
            fragmentManager = fallbackManager;
            isFromIncoming = true;
        }

        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("goBackToListFragment :: getFragmentManager() : " + getFragmentManager());

        if (null != fragmentManager) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentTaskList fragmentTaskList = new FragmentTaskList();
            fragmentTransaction.replace(R.id.nav_host_fragment, fragmentTaskList, "FragmentTaskList");
            // commitAllowingStateLoss lets the replacement happen even after the activity has
            // saved its state, at the cost of the transaction not being kept in that saved state.
            fragmentTransaction.commitAllowingStateLoss();
            if (isFromIncoming)
                Helper.showAlertMessage("", res.getString(R.string.toast_refresh_incoming_task_list),
                        1, getActivity() != null ? getActivity() : SafeMinor.getContext());
        }
    }
}
