package com.jalnelix.tuwen.pcinput;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalnelix.tuwen.AppRun;
import com.jalnelix.tuwen.Backend;
import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.article.Screens;
import com.jalnelix.tuwen.article.edit.EditActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PC input link opens the editor joined to the PC's session; what the PC types shows in the editor. */
@RunWith(RobolectricTestRunner.class)
public class PcInputTest {
    @Test
    public void textTypedOnThePcShowsInTheEditor() throws Exception {
        Activity top = Screens.startSignedIn("13800000111");
        // The seed query value is the session id the PC joins below.
        EditActivity editor = (EditActivity) Screens.open(top, "exampleapp://luc/post?seed=desk-42");
        // Wait until the app's socket is connected so it is in the session before the PC pushes.
        Backend.await(() -> WsClient.getInstance().isConnected());

        // the PC's input page joins the same session and types
        WebSocket pc = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(AppRun.standIn.getPcInputUrl().replace("/websocket/app", "/websocket/pc")).build(), new WebSocketListener() { });
        // init joins the session; push then sends the typed content.
        pc.send("{\"sessionId\":\"desk-42\",\"cmd\":\"init\"}");
        pc.send("{\"sessionId\":\"desk-42\",\"content\":\"电脑上打的字\",\"cmd\":\"push\"}");
        Screens.awaitText(editor, "电脑上打的字");
        // The counter shows 6 because 电脑上打的字 is six characters.
        assertEquals("6字", ((android.widget.TextView) editor.findViewById(R.id.txt_count)).getText().toString());
        // 1000 is the WebSocket code for a normal closure.
        pc.close(1000, null);
    }
}
