/*
 * Edits the signed-in user's profile. The fields are prefilled from MySession, and the photo is
 * loaded from the stored image path. Submitting checks the fields in order and then runs
 * DataAsync. That task posts plain form fields, or a multipart form with a new photo when one was
 * picked. The picked photo comes from a content chooser, and onActivityResult copies it into a
 * local file whose path goes into sProfileImage. A response containing "success" is saved back to
 * the session, and the screen then closes.
 */
package org.renberix;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.utils.GetDataFromUrl;
import org.utils.MyAsync;
import org.utils.MySession;
import org.utils.SetStatusBar;
import org.utils.ToastMsg;
import org.utils.URLString;

public class Edit_Profile_activity extends AppCompatActivity {
    AppCompatEditText edFirstName, edLastName, edNumber,edEmail;
    LinearLayout laySubmit,layChangePass;
    ImageView imgProfile;

    DataAsync dataAsync;
    /**
     * Filled from the edit boxes on submit and read by DataAsync on its background thread; an
     * empty sProfileImage means no new photo was picked.
     */
    String sFirstName = "", sLastName = "", sNumber = "", sProfileImage = "";

    /**
     * Request code that ties the chooser result in onActivityResult to the photo pick.
     */
    int CODE_ATTACH = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_activity);
        // Adds this activity to a static list held by BottomMenu.
        BottomMenu.ActivityArray.add(this);
        SetStatusBar.set(Edit_Profile_activity.this, R.color.colorPrimaryDark_player);

        ImageView imgLeft = findViewById(R.id.imgLeft);
        ImageView imgRight = findViewById(R.id.imgRight);
        TextView txtTitle = findViewById(R.id.txtTitle);

        txtTitle.setText("Edit Profile");

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Never executed itself; it gives onDestroy and callSave a non-null task to check before
        // any save starts.
        dataAsync = new DataAsync();

        edFirstName = findViewById(R.id.edFirstName);
        edLastName = findViewById(R.id.edLastName);
        edNumber = findViewById(R.id.edNumber);
        edEmail = findViewById(R.id.edEmail);
        laySubmit = findViewById(R.id.laySubmit);
        layChangePass = findViewById(R.id.layChangePass);

        imgProfile = findViewById(R.id.imgProfile);

        // Checks first name, then last name, then that the number is non-empty and has at least
        // ten characters. Only the first failing field gets an error; "98765" has five characters
        // and fails the length check.
        laySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sFirstName = edFirstName.getText().toString();
                sLastName = edLastName.getText().toString();
                sNumber = edNumber.getText().toString();
                if (!sFirstName.equals("")) {
                    if (!sLastName.equals("")) {
                        if (!sNumber.equals("")) {
                            if (sNumber.length() >= 10) {
                                callSave();
                            } else {
                                edNumber.setError("Please Enter Valid Mobile Number");

                            }
                        } else {
                            edNumber.setError("Please Enter Your Mobile Number");
                        }
                    } else {
                        edLastName.setError("Please Enter Last Name");
                    }
                } else {
                    edFirstName.setError("Please Enter First Name");

                }
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts any content type here; onActivityResult keeps only picks whose type
                // resolves to an image extension.
                Intent intentAttach = new Intent(Intent.ACTION_GET_CONTENT);
                intentAttach.setType("*/*");
                startActivityForResult(intentAttach, CODE_ATTACH);
            }
        });

        layChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangePass_Dialog(Edit_Profile_activity.this, new ChangePass_Dialog.onSelectListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });

        edFirstName.setText(MySession.getLogin(getApplicationContext(), Login_Activity.Key_first_name));
        edLastName.setText(MySession.getLogin(getApplicationContext(), Login_Activity.Key_last_name));
        edEmail.setText(MySession.getLogin(getApplicationContext(), Login_Activity.Key_email));
        edNumber.setText(MySession.getLogin(getApplicationContext(), Login_Activity.Key_mobile_no));

        // Stored paths without "http" in any letter case are treated as relative and prefixed with
        // the server base; full URLs are used as they are.
        String sStoredImage = MySession.getLogin(getApplicationContext(), Login_Activity.Key_profileimg);
        String sImage = sStoredImage;
        if (!sStoredImage.toLowerCase().contains("http")) {
            sImage = "https://app-server.example" + sStoredImage;
        }

        // Shows the default user drawable while loading and also when the load fails.
        Picasso.get()
                .load(sImage)
                .error(R.drawable.user_profile)
                .placeholder(R.drawable.user_profile)
                .into(imgProfile);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops an unfinished save when the screen goes away; onCancelled then closes its progress
        // dialog.
        if (!dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
    }

    /**
     * An AsyncTask instance can run only once, so each save builds a new DataAsync.
     */
    public void callSave() {
        if (dataAsync.isCancelled()) {
            dataAsync.cancel(true);
        }
        dataAsync = new DataAsync();
        MyAsync.callAsync(dataAsync);
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * getMimeType returns a file extension, so an image/png pick gives "png" and a ".png" target,
     * while image/jpeg gives "jpg". image/gif gives "gif", which fails the check, so selectedPath
     * stays empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String selectedPath = "";
        if (requestCode == CODE_ATTACH && resultCode == RESULT_OK) {
            Uri selectedMediaUri = data.getData();
            Log.e("selectedMediaUri", "=" + selectedMediaUri);
            Log.e("getMimeType", "=" + getMimeType(selectedMediaUri));
            String mimetype = getMimeType(selectedMediaUri);
            if (mimetype != null && (mimetype.toLowerCase().contains("image") || mimetype.toLowerCase().contains("jpg") || mimetype.toLowerCase().contains("png"))) {
                if (mimetype.toLowerCase().contains("png")) {
                    // Names the copy after the current time in milliseconds, inside the directory
                    // given by URLString.getImageHidePath.
                    selectedPath = URLString.getImageHidePath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".png";
                } else {
                    selectedPath = URLString.getImageHidePath(getApplicationContext()) + "/" + System.currentTimeMillis() + ".jpg";
                }

                try {
                    writeStreamToFile(getContentResolver().openInputStream(selectedMediaUri), selectedPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty selectedPath makes a File that does not exist. Cancelled or rejected picks
        // therefore only log and keep any earlier sProfileImage.
        File pickedImage = new File(selectedPath);
        if (pickedImage.exists()) {
            Picasso.get().load(pickedImage).into(imgProfile);
            sProfileImage = pickedImage.getAbsolutePath();

        } else {
            Log.e("File", "File not exist");
        }
    }

    /**
     * For content URIs, asks the resolver for the MIME type and turns it into an extension; other
     * URIs take the extension from their path. Returns null when no extension is known.
     */
    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getContentResolver();
            mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
            mimeType = fileExtension;
        }
        return mimeType;
    }

    /**
     * Copies the stream in 1 MiB chunks. The output closes through try-with-resources and the
     * input in finally, and copy errors are only logged.
     */
    public void writeStreamToFile(InputStream input, String nameFile) {
        try {
            try (OutputStream output = new FileOutputStream(new File(nameFile))) {
                byte[] buffer = new byte[1024 * 1024]; // or other buffer size
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class DataAsync extends AsyncTask<Void, Void, Void> {
        String signupResult = "";
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks input until the request ends or the task is
            // cancelled.
            pd = new ProgressDialog(Edit_Profile_activity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Without a new photo, sends the three fields through GetDataFromUrl.PostData to the
            // update URL built from the stored user id.
            if (sProfileImage.equals("")) {
                try {
                    HashMap<String, String> para = new HashMap<>();
                    para.put("fname", sFirstName);
                    para.put("lname", sLastName);
                    para.put("mobile", sNumber);
                    Log.e("Signup Para", "-" + para.toString());
                    signupResult = GetDataFromUrl.PostData(para, URLString.updateProfile(MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid)));
                    Log.e("Signup Result", "-" + signupResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File sourceFile = new File(sProfileImage);
                // Adds the photo as the "profileimg" part, with "Image_" in front of the local
                // file name.
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("fname", sFirstName)
                        .addFormDataPart("lname", sLastName)
                        .addFormDataPart("mobile", sNumber)
                        .addFormDataPart("profileimg", "Image_" + sourceFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), sourceFile))
                        .build();

                // Allows up to sixty minutes each for connecting, writing and reading.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.MINUTES)
                        .writeTimeout(60, TimeUnit.MINUTES)
                        .readTimeout(60, TimeUnit.MINUTES)
                        .build();

                Request request = new Request.Builder()
                        .url(URLString.updateProfile(MySession.getLogin(getApplicationContext(), Login_Activity.Key_userid)))
                        .post(body)
                        .build();
                try {
                    // An IOException leaves signupResult empty, which onPostExecute reports as a
                    // failure.
                    signupResult = client.newCall(request).execute().body().string();
                    Log.e("Signup Result", "-" + signupResult);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Treats any response containing "success" in any letter case as success and stores
            // the whole response text in the session; an empty result shows the error toast.
            if (signupResult.toLowerCase().contains("success")) {
                MySession.setLoginResult(getApplicationContext(), signupResult);
                ToastMsg.mToastMsg(getApplicationContext(),
                        "Successfully updated your profile.", Toast.LENGTH_LONG);

                finish();
            } else {
                ToastMsg.mToastMsg(getApplicationContext(),
                        "!Oops something went wrong please try again", Toast.LENGTH_LONG);
            }
        }
    }
}
