/*
 * Stores the chat history and files for one robot and user pair. Messages go into an SQLite
 * database named robotId_userId.db, with each content object saved as Gson JSON and decoded back
 * into a class picked by its content type. The visitor id and message data files live in a
 * matching per-pair folder under the app's files directory. Every database method is synchronized
 * and opens and closes the database on each call. getMessageList pages backward by id but returns
 * messages oldest first.
 */
package com.sytatia.botlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MessageManager {
    private static final String TableName = "message";

    private MessageDatabaseHelper databaseHelper;
    private Context context;
    private String workingPath;
    private Gson gson = new Gson();

    public MessageManager(Context context, String robotId, String userId) {
        this.context = context;

        // The trailing slash lets file names be appended directly; robot "r1" and user "u2" give
        // "r1_u2/id" for the visitor id file.
        this.workingPath = robotId + "_" + userId + "/";

        File workingDir = new File(context.getFilesDir(), workingPath);
        if (!workingDir.exists() || !workingDir.isDirectory()) {
            // mkdir creates only the last folder level, and its boolean result is not checked.
            workingDir.mkdir();
        }

        String databaseFile = robotId + "_" + userId + ".db";
        this.databaseHelper = new MessageDatabaseHelper(context, databaseFile);
    }

    /**
     * Returns the first line of the "id" file, or null if the file is missing or reading fails.
     */
    public String getVisitorId() {
        String visitorId = null;
        File file = new File(context.getFilesDir(), workingPath + "id");
        try {
            if (file.exists()) {
                FileInputStream fin = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fin);
                BufferedReader br = new BufferedReader(isr);
                visitorId = br.readLine();
                br.close();
                isr.close();
                fin.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            visitorId = null;
        }
        return visitorId;
    }

    /**
     * Overwrites any existing id file; any exception, including one from a null id, is swallowed.
     */
    public void setVisitorId(String visitorId) {
        File file = new File(context.getFilesDir(), workingPath + "id");
        try {
            FileOutputStream fout = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fout);
            osw.write(visitorId);
            osw.close();
            fout.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Fields are read directly, so sendTime must be non-null. After the insert, message.id holds
     * the new row id, or -1 if SQLite rejected the row.
     */
    public synchronized void appendMessage(Message message) {
        ContentValues values = new ContentValues();
        values.put("sendTime", message.sendTime.getTime());
        values.put("direction", message.direction);
        values.put("contentType", message.contentType);
        values.put("contentData", this.EncodeMessageContent(message.content));

        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        message.id = db.insert(TableName, null, values);
        db.close();
    }

    public synchronized void removeMessage(Message message) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        // A message that was never appended still has id 0, which matches no AUTOINCREMENT row, so
        // nothing is deleted.
        db.delete(TableName, "id=?", new String[] {Long.toString(message.id)});
        db.close();
    }

    public synchronized void removeMessage(Date sendTime) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        // Deletes rows strictly older than the given time, compared as epoch milliseconds.
        db.delete(TableName, "sendTime<?", new String[] {Long.toString(sendTime.getTime())});
        db.close();
    }

    public synchronized void removeAllMessages() {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        db.delete(TableName, null, null);
        db.close();
    }

    /**
     * beforeId of 0 or less drops the id filter and limit of 0 or less drops the limit. With ids 1
     * to 10, beforeId 8 and limit 3, the query yields 7, 6, 5 and the reverse returns 5, 6, 7.
     */
    public synchronized ArrayList<Message> getMessageList(int beforeId, int limit) {
        ArrayList<Message> messageList = new ArrayList<Message>();

        String [] columns = {"id","sendTime","direction","contentType","contentData"};
        String selection = beforeId > 0 ? "id<?" : null;
        String[] selectionArgs = beforeId > 0 ? new String[] {Integer.toString(beforeId)} : null;
        String limitString = limit > 0 ? Integer.toString(limit) : null;
        String sortOrder = "id DESC";

        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        Cursor c = db.query(TableName, columns, selection, selectionArgs, null, null, sortOrder, limitString);
        while (c.moveToNext()) {
            long id = c.getLong(0);
            Date sendTime = new Date(c.getLong(1));
            int direction = c.getInt(2);
            int contentType = c.getInt(3);
            // Content types with no case in DecodeMessageContent come back with null content.
            MessageContent content = this.DecodeMessageContent(contentType, c.getString(4));

            Message message = new Message(id, sendTime, direction, contentType, content);
            messageList.add(message);
        }
        c.close();
        db.close();

        Collections.reverse(messageList);
        return messageList;
    }

    /**
     * Public so that callers can serialize content the same way it is stored.
     */
    public String EncodeMessageContent(MessageContent content) {
        return this.gson.toJson(content);
    }

    private MessageContent DecodeMessageContent(int contentType, String messageContent) {
        MessageContent content = null;
        switch (contentType) {
        case Message.ContentTypeText:
            content = this.gson.fromJson(messageContent, MessageContentText.class);
            break;
        case Message.ContentTypeMenu:
            content = this.gson.fromJson(messageContent, MessageContentMenu.class);
            break;
        case Message.ContentTypeImage:
            content = this.gson.fromJson(messageContent, MessageContentImage.class);
            break;
        case Message.ContentTypeRichText:
            content = this.gson.fromJson(messageContent, MessageContentRichText.class);
            break;
        case Message.ContentTypeAudio:
            content = this.gson.fromJson(messageContent, MessageContentAudio.class);
            break;
        case Message.ContentTypeTip:
            content = this.gson.fromJson(messageContent, MessageContentTip.class);
            break;
        case Message.ContentTypeWorkorder:
            content = this.gson.fromJson(messageContent, MessageContentWorkorder.class);
            break;
        case Message.ContentTypeEvaluate:
            content = this.gson.fromJson(messageContent, MessageContentEvaluate.class);
            break;
        default:
            break;
        }
        return content;
    }
    
    /**
     * Returns the path relative to the files directory, or null if no such file exists yet.
     */
    public String getMessageData(String localPath) {
        String filePath = this.workingPath + localPath;
        File file = new File(context.getFilesDir(), filePath);
        if (!file.exists()) {
            filePath = null;
        }
        return filePath;
    }

    /**
     * Copies the stream in 4096-byte chunks and returns the relative path, or null if any
     * exception occurs, which may leave a partly written file. The input stream is left open for
     * the caller to close.
     */
    public String setMessageData(String localPath, InputStream inputStream) {
        String filePath = this.workingPath + localPath;
        File file = new File(context.getFilesDir(), filePath);
        try {
            FileOutputStream fout = new FileOutputStream(file);
            byte [] buf = new byte[4096];
            int len;
            // The loop stops when read returns 0 or -1.
            while ((len = inputStream.read(buf)) > 0) {
                fout.write(buf, 0, len);
            }
            fout.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                file = null;
            } catch (Exception ex2) {
            }
        }

        return file == null ? null : filePath;
    }

    /**
     * Moves the given file into the working folder by rename and returns its path relative to the
     * files directory.
     */
    public String setMessageData(String localPath, File file) {
        String filePath = this.workingPath + localPath;
        File dstFile = new File(context.getFilesDir(), filePath);
        file.renameTo(dstFile);
        return filePath;
    }
}
