/* Stand-in for the NetEase NIM SDK, which no registry serves: a picture sent with a message. The relay carries the file itself; the receiver keeps it in its cache and loads it from there. */
package com.netease.nimlib.sdk.msg.attachment;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.Relay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.file.Files;

public class ImageAttachment implements MsgAttachment, Serializable {
    private String path;
    private String url;
    private String name;

    public ImageAttachment(File file) {
        path = file.getPath();
        name = file.getName();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return url;
    }

    /** Once sent, the picture is loaded from its local file. */
    public void setSent() {
        url = "file://" + path;
    }

    @Override
    public String toJson(boolean send) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        if (send) {
            try {
                o.addProperty("data", Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalStateException("can't read " + path, e);
            }
        }
        return o.toString();
    }

    /** A received picture: its file is written to the cache, where the message's thumbnail and url point. */
    public static ImageAttachment received(String uuid, String attach) {
        JsonObject o = JsonParser.parseString(attach).getAsJsonObject();
        String name = Relay.string(o, "name");
        File dir = new File(Relay.context().getCacheDir(), "nim");
        dir.mkdirs();
        File file = new File(dir, uuid + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        if (o.has("data")) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(o.get("data").getAsString(), Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageAttachment a = new ImageAttachment(file);
        a.name = name;
        a.setSent();
        return a;
    }
}
