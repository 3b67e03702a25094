/*
 * Shows and edits the signed-in user's profile: an avatar at the top and a fixed three-row list
 * (nickname, gender, signature) whose rows open edit dialogs or sheets. onResume loads the user
 * from the local store by the uid kept in shared preferences and rebuilds the adapter. Each edit
 * listener posts a form through updateUserInfo and shows the loading dialog. A new avatar goes
 * camera or gallery, then crop, then onActivityResult compresses and uploads the image.
 * UpdateResultCallback closes the loading dialog, saves the user the server returns, swaps the
 * shared user field and refreshes the list, reloading the avatar after an upload.
 */
package com.branovik.yizhiyin.controller.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branovik.yizhiyin.R;
import com.branovik.yizhiyin.data.entity.User;

import app.base.BaseActivity;
import app.base.callback.GenderClickListener;
import app.base.callback.UserProfileBackListener;
import app.base.callback.UserProfileCallback;
import app.constants.AppConfig;
import app.database.UserManager;
import app.net.http.OkHttpUtil;
import app.net.http.RequestParams;
import app.net.http.ResultCallback;
import app.util.CommonUtils;
import app.util.SharedPrefsUtils;
import app.ui.AlertDialogFragment;
import app.ui.BottomSheetFragment;
import app.ui.EditDialogFragment;
import app.ui.ThemedDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UserProfileActivity extends BaseActivity {

    public Context context;
    public ImageView avatarView;
    public RecyclerView recyclerView;
    public Button loginOutButton;

    /**
     * Current profile read by the adapter rows and the edit listeners; set in onResume from the
     * local store and replaced by the server's copy after each successful update.
     */
    public User user;
    /**
     * Shared by every upload and edit; it cannot be cancelled, so it is closed by
     * UpdateResultCallback on both success and failure, or by the token check in onActivityResult.
     */
    public ThemedDialog loadingDialog;
    /**
     * Recreated in each onResume; UpdateResultCallback calls notifyDataSetChanged on whichever
     * instance is current at that moment.
     */
    public ProfileAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        context = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Toolbar toolbar = findViewById(R.id.toolbar_user_profile);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // The loading dialog uses the shared loading layout with its tip text hidden, and is made
        // non-cancellable so the user cannot close it while a request is running.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ThemedDialog loading = new ThemedDialog(context, R.style.LoadingDialogStyle);
        loadingView.findViewById(R.id.tipTextView).setVisibility(View.GONE);
        loading.setContentView(loadingView);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loadingDialog = loading;
        avatarView = findViewById(R.id.iv_user_avatar);
        recyclerView = findViewById(R.id.recyclerView);
        loginOutButton = findViewById(R.id.bt_login_out);
        loginOutButton.setOnClickListener(view -> {
            // Logging out happens only through this dialog's confirm action, which calls loginOut.
            AlertDialogFragment dialog = new AlertDialogFragment("提示", "退出帐号，将导致部分功能无法使用，确定继续退出登录吗?", "确定", this::loginOut);
            dialog.show(getSupportFragmentManager(), null);
        });
        // The two sheet items are added in order, so position 0 is the camera and 1 the gallery,
        // matching the sourceIndex test in openImageSource.
        avatarView.setOnClickListener((View view) -> {
            BottomSheetFragment dialog = new BottomSheetFragment();
            dialog.addItem(new BottomSheetFragment.SheetItem("拍照"));
            dialog.addItem(new BottomSheetFragment.SheetItem("从相册选择"));
            dialog.itemClickListener = avatarListener;
            dialog.show(getSupportFragmentManager(), null);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter and the user are rebuilt on every resume, so the screen shows the stored
        // user as it is when it comes back to the front.
        adapter = new ProfileAdapter();
        // The uid is stored as a long under "user_uid" in the "yzy_cfg" preferences, with -1 as
        // the default when none is saved.
        long uid = (long) SharedPrefsUtils.get(context, "user_uid", -1L, "yzy_cfg");
        UserManager mgr = UserManager.getInstance(context);
        user = mgr.queryByUid(uid);
        RequestBuilder<Drawable> avatarRequest;
        // With no avatar recorded the bundled default image is shown; otherwise the locally saved
        // avatar file is decoded and shown with the default as placeholder.
        if (TextUtils.isEmpty(user.getAvatar())) {
            avatarRequest = Glide.with(context).load(R.drawable.default_avatar);
        } else {
            File avatarFile = AppUtils.getAvatarFile(context);
            Bitmap avatar = BitmapFactory.decodeFile(avatarFile.getPath());
            // The signature is the user's update time, so Glide treats a new update time as a new
            // image instead of reusing its cached result.
            avatarRequest = Glide.with(context).load(avatar).placeholder(R.drawable.default_avatar)
                    .signature(new ObjectKey(user.getUpdateTime().toString()));
        }
        // Both branches are cropped to a circle before display.
        avatarRequest.apply(RequestOptions.circleCropTransform()).into(avatarView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here for every request code, camera and gallery
        // included.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri cropUri = null;
        switch (requestCode) {
            // Code 1 is the camera started by openImageSource, which wrote the photo to the file
            // from AppUtils.getImageFile, so cropping starts on that file's URI.
            case 1:
                File cameraFile = AppUtils.getImageFile(context);
                cropUri = CommonUtils.getFileUri(context, cameraFile);
                AppUtils.startCrop(this, cropUri);
                break;
            // Code 2 is the gallery pick; the chosen image arrives as the result intent's data
            // URI.
            case 2:
                if (data == null) {
                    Log.e("UserProfileActivity", "onActivityResult: data null!!!");
                    return;
                }
                cropUri = data.getData();
                AppUtils.startCrop(this, cropUri);
                break;
            // Code 3 reads the image file, shrinks it as JPEG, writes it back over the same path
            // and uploads it as the new avatar.
            case 3:
                loadingDialog.show();
                File rawImageFile = AppUtils.getImageFile(this);
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                Bitmap rawImageBitmap = BitmapFactory.decodeFile(rawImageFile.getPath(), options);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                rawImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // The first pass is at quality 100; the loop then tries 90, 80 and so on down to
                // 0, after which quality becomes -10 and the loop stops. Sizes are compared in
                // whole kilobytes by integer division, so 17000 bytes counts as 16 and passes,
                // while 17408 bytes counts as 17 and triggers another pass.
                int quality = 90;
                // lower the JPEG quality until the image is no larger than 16 KB, or down to 0
                while (outputStream.toByteArray().length / 1024 > 16 && quality >= 0) {
                    outputStream.reset();
                    rawImageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    quality -= 10;
                }
                // The shrunk bytes are decoded back to a bitmap and written to the original path
                // at quality 80, so the file on disk is a fresh encode and its size can differ
                // from the one measured in the loop.
                Bitmap compressedBitmap = BitmapFactory.decodeStream(
                        new ByteArrayInputStream(outputStream.toByteArray()), null, null);
                String rawImagePath = rawImageFile.getPath();
                File compressedFile = new File(rawImagePath);
                try {
                    BufferedOutputStream fileStream = new BufferedOutputStream(new FileOutputStream(compressedFile));
                    compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileStream);
                    fileStream.flush();
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File cropImageFile = AppUtils.getImageFile(this);
                String token = (String) SharedPrefsUtils.get(context, "user_token", "", "yzy_cfg");
                // The upload is skipped without a token, and the loading dialog is then closed here.
                if (!TextUtils.isEmpty(token)) {
                    // The callback gets type 1, which makes its success path also save and
                    // redisplay the avatar.
                    OkHttpUtil.uploadFile(true, token, AppConfig.avatarUrl, null, cropImageFile, new UpdateResultCallback(1));
                } else {
                    loadingDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Position 0 opens the camera with request code 1; any other position opens the gallery picker
     * with code 2. The camera writes its photo straight to the image file through EXTRA_OUTPUT,
     * with read permission granted on that URI, so onActivityResult finds the photo there rather
     * than in the result intent.
     */
    public final void openImageSource(int sourceIndex) {
        int code;
        Intent intent;
        if (sourceIndex == 0) {
            File cameraFile = AppUtils.getImageFile(this);
            Uri photoUri = CommonUtils.getFileUri(this, cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            code = 1;
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            code = 2;
        }
        startActivityForResult(intent, code);
    }

    /**
     * The logout request carries the saved token, read before AppUtils.logout runs; the screen
     * then opens LoginActivity and closes without waiting for the server's answer.
     */
    private void loginOut() {
        OkHttpUtil.postForm(true, (String) SharedPrefsUtils.get(context,
                "user_token", "", "yzy_cfg"),
                AppConfig.loginOutUrl, null, new UserProfileCallback(this));
        AppUtils.logout(context);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Static helper shared by the three edit listeners: posts the given form fields with the saved
     * token to path and reports through an UpdateResultCallback of type 0, which refreshes the
     * user without touching the avatar.
     */
    public static void updateUserInfo(UserProfileActivity activity, String path, Map parameters) {
        String token = (String) SharedPrefsUtils.get(activity.context, "user_token",
                "", "yzy_cfg");
        OkHttpUtil.postForm(true, token, path, new RequestParams(parameters), activity.new UpdateResultCallback(0));
    }

    /**
     * Nickname edit: an empty value is refused with a toast and an unchanged one is dropped, so
     * only a real change reaches the server.
     */
    public EditDialogFragment.OnConfirmListener nicknameListener = result -> {
        Log.i("UserProfileActivity", "onEditFinish: " + result);
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.equals(user.getNickName())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("nickname", result);
        updateUserInfo(this, AppConfig.nicknameUrl, map);
        loadingDialog.show();
    };

    /**
     * Signature edit: unlike the nickname, an empty value is allowed and sent as an empty string,
     * skipping the unchanged check; a non-empty value equal to the current signature is dropped.
     */
    public EditDialogFragment.OnConfirmListener signatureListener = result -> {
        Log.i("UserProfileActivity", "onEditFinish: " + result);
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else if (result.equals(user.getSignature())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("signature", result);
        updateUserInfo(this, AppConfig.signatureUrl, map);
        loadingDialog.show();
    };

    /**
     * Gender choice: sheet index 0 is sent as 2, index 1 as 1 and any other index as 0, the same
     * values the gender row reads back; choosing the current value sends nothing.
     */
    public BottomSheetFragment.ItemClickListener genderListener = index -> {
        int gender;
        switch (index) {
            case 0:
                gender = 2;
                break;
            case 1:
                gender = 1;
                break;
            default:
                gender = 0;
                break;
        }
        if (user.getGender() == gender) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("gender", String.valueOf(gender));
        updateUserInfo(this, AppConfig.genderUrl, map);
        loadingDialog.show();
    };

    @SuppressLint("CheckResult")
    public BottomSheetFragment.ItemClickListener avatarListener = position -> {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            openImageSource(position);
        } else {
            RxPermissions rxPermissions = new RxPermissions(this);
            String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"};
            // requestEach reports each permission on its own, so the consumer below runs once per
            // permission and each run acts on that single result.
            Observable<Permission> observable = rxPermissions.requestEach(permissions);
            Consumer<Permission> consumer = permission -> {
                Log.i("UserProfileActivity", "permission name: " + permission.name);
                if (permission.granted) {
                    openImageSource(position);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    Toast authFailToast = new Toast(getApplicationContext());
                    View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_image, null);
                    ImageView imageView = layout.findViewById(R.id.iv_toast);
                    TextView tipTextView = layout.findViewById(R.id.tv_toast);
                    tipTextView.setText("授权失败");
                    imageView.setImageResource(R.drawable.icon_alert);
                    authFailToast.setView(layout);
                    authFailToast.setDuration(Toast.LENGTH_SHORT);
                    authFailToast.setGravity(Gravity.CENTER, 0, 0);
                    authFailToast.show();
                } else {
                    AlertDialogFragment dialog = new AlertDialogFragment("提示",
                            "易知音需要\"相机\"与\"读写存储\"权限,请前往设置中心进行权限授权",
                            "设置", new UserProfileBackListener(this));
                    dialog.show(getSupportFragmentManager(), null);
                }
            };
            observable.subscribe(consumer);
        }
    };

    /**
     * Receives the result of every profile request; uploadType 0 marks a field update and 1 an
     * avatar upload.
     */
    public class UpdateResultCallback implements ResultCallback {

        public int uploadType = 0; // 0 - 更新信息  1 - 上传头像

        public UpdateResultCallback(int type) {
            uploadType = type;
        }

        @Override
        public void onFailure(Call call, String msg) {
            Log.i("UserProfileActivity", "onFailed: " + msg);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Call call, Response response, String responseStr) {
            Log.i("UserProfileActivity", "onSuccess: " + responseStr);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            try {
                JsonParser parser = new JsonParser();
                JsonObject resultObj = parser.parse(responseStr).getAsJsonObject();
                int code = resultObj.get("code").getAsInt();
                if (code == 0) {
                    JsonElement userObj = resultObj.get("clientUserBase");
                    User responseUser = new Gson().fromJson(userObj, User.class);
                    UserManager mgr = UserManager.getInstance(context);
                    mgr.saveUser(responseUser);
                    user = responseUser;
                    adapter.notifyDataSetChanged();
                    // After an avatar upload the image is saved as the avatar file and reloaded,
                    // keyed by the new update time so the cached old picture is not reused.
                    if (uploadType == 1) {
                        AppUtils.getImageFile(UserProfileActivity.this);
                        AppUtils.saveAvatar(context.getApplicationContext());
                        File avatarFile = AppUtils.getAvatarFile(context);
                        Bitmap avatar = BitmapFactory.decodeFile(avatarFile.getPath());
                        RequestBuilder<Drawable> request = Glide.with(context).load(avatar)
                                .signature(new ObjectKey(user.getUpdateTime().toString()));
                        request.apply(RequestOptions.circleCropTransform())
                                .into(avatarView);
                    }
                } else {
                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("UserProfileActivity", "onSuccess: " + e.getMessage());
                Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class ProfileAdapter extends RecyclerView.Adapter {
        /**
         * Reference to the outer activity, reachable by any code that holds this adapter.
         */
        public final UserProfileActivity activity = UserProfileActivity.this;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_profile, parent, false);
            return new ProfileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ProfileViewHolder h = (ProfileViewHolder) holder;
            switch (position) {
                case 0:
                    h.titleView.setText("昵称");
                    h.contentView.setText(user.getNickName());
                    // The prefill is read when the row is clicked, not at bind time, so the dialog
                    // opens with the latest nickname; input is capped at 16 characters.
                    h.container.setOnClickListener(v -> {
                        EditDialogFragment dialog = new EditDialogFragment("编辑昵称", user.getNickName(), nicknameListener);
                        dialog.maxLength = 16;
                        dialog.show(getSupportFragmentManager(), null);
                    });
                    break;
                case 1:
                    h.titleView.setText("性别");
                    String content;
                    // Gender 1 and 2 get their own labels; every other value, including the 0 sent
                    // for the third sheet choice, shows "保密".
                    if (user.getGender() == 1) {
                        content = "女";
                    } else if (user.getGender() == 2) {
                        content = "男";
                    } else {
                        content = "保密";
                    }
                    h.contentView.setText(content);
                    h.container.setOnClickListener(new GenderClickListener(this));
                    break;
                case 2:
                    h.titleView.setText("个性签名");
                    h.contentView.setText(user.getSignature());
                    // As with the nickname, the current signature is read at click time; input is
                    // capped at 50 characters.
                    h.container.setOnClickListener(v -> {
                        EditDialogFragment dialog = new EditDialogFragment("编辑签名", user.getSignature(), signatureListener);
                        dialog.maxLength = 50;
                        dialog.show(getSupportFragmentManager(), null);
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Always three rows, matching the three cases in onBindViewHolder; a fourth position
            // would bind nothing.
            return 3;
        }
    }

    /**
     * Holds one row's title, value and clickable container views, looked up once when the row is
     * inflated.
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;
        public TextView titleView;
        public TextView contentView;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container_profile);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }
}
