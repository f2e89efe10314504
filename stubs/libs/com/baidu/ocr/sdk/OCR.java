// Stand-in for Baidu OCR's OCR client: issues a token, and reads an ID card's fields for a photo from the text file
// beside it (photo path + ".txt", key=value lines: name, gender, ethnic, birthday, address, idNumber, signDate,
// expiryDate, issueAuthority, imageStatus). Answers come on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class OCR {
    private static OCR instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AccessToken accessToken;
    private String license;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public String getLicense() {
        return license;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        // No request is made in this stub: the token is a random UUID and the license is the
        // package name. The Baidu SDK instead fetches the token from its service using the app's
        // license file.
        AccessToken token = new AccessToken(UUID.randomUUID().toString());
        handler.post(() -> {
            accessToken = token;
            license = context.getPackageName();
            listener.onResult(token);
        });
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        handler.post(() -> {
            try {
                listener.onResult(readCard(params));
            } catch (OCRError e) {
                listener.onError(e);
            }
        });
    }

    private IDCardResult readCard(IDCardParams params) throws OCRError {
        if (accessToken == null) throw new OCRError(1, "access token missing");
        File image = params.getImageFile();
        if (image == null || !image.isFile()) throw new OCRError(2, "image file missing");
        File text = new File(image.getPath() + ".txt");
        if (!text.isFile()) throw new OCRError(3, "no ID card found in image");
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String line : Files.readAllLines(text.toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0) fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            IDCardResult result = new IDCardResult(fields);
            JSONObject words = new JSONObject();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (!field.getKey().equals("imageStatus")) words.put(field.getKey(), new JSONObject().put("words", field.getValue()));
            }
            JSONObject json = new JSONObject()
                    .put("id_card_side", params.getIdCardSide())
                    .put("image_status", result.getImageStatus())
                    .put("words_result", words);
            if ("true".equals(params.getStringParams().get("detect_photo"))) {
                json.put("photo", Base64.encodeToString(Files.readAllBytes(image.toPath()), Base64.NO_WRAP));
            }
            result.setJsonRes(json.toString());
            return result;
        } catch (IOException | JSONException e) {
            throw new OCRError(4, e.getMessage());
        }
    }
}
