/*
 * Checks that a Virtualman built on the application context inflates a StreamView holding a
 * TXCloudVideoView. It also checks that init with default params reports, through its callback,
 * that neither a project id nor an asset key was given.
 */
package com.tencent.virtualman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.virtualman.view.StreamView;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirtualmanTest {
    @Test
    public void initInflatesItsViewsAndRefusesAConfigurationWithoutProject() throws Exception {
        Virtualman virtualman = new Virtualman(RuntimeEnvironment.getApplication());
        // Capacity 4 is ample for the single answer; poll waits up to 5 s for it.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        virtualman.init(new VirtualmanParams(), answer -> {
            answers.add(answer);
            return Unit.INSTANCE;
        }, new com.tencent.virtualman.net.WsListener());

        StreamView streamView = virtualman.findViewById(R.id.stream_view);
        assertTrue(streamView.findViewById(R.id.videoView) instanceof TXCloudVideoView);
        assertEquals("Error: Neither virtualmanProjectId nor assetVirtualmanKey is provided", answers.poll(5, TimeUnit.SECONDS));
    }
}
