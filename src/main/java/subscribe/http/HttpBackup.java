/*
 * Falls back to posting the subscribe request over HTTP while the connection cannot come up. A
 * connect failure or a SubscribeEvent schedules startBackup four seconds later. tryBackup then
 * posts the encoded request to a randomly picked backup address, decodes the reply into messages
 * for the dispatcher, fires a BackupResultEvent and reschedules itself three seconds later.
 * Channel activation, shutdown, a subscribe result or an unsubscribe event calls cancel, which
 * disables the loop and cancels pending tasks. All the work runs on the single HttpBackup
 * scheduler thread, which checkThread enforces.
 */
package subscribe.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.live.conn.client.Connection;
import com.live.conn.core.ConnectionListener;
import com.live.conn.core.Message;
import com.live.conn.core.codec.FrameHandler;
import com.live.conn.core.codec.MessageDecoder;
import com.live.conn.core.codec.MessageEncoder;
import com.live.conn.core.dispatch.MessageDispatcher;
import com.live.conn.core.pipeline.handlers.HandlerContext;
import com.live.conn.core.pipeline.handlers.OutboundProcessor;
import com.live.conn.core.pipeline.handlers.ResponseFilter;
import com.live.conn.core.util.ConnLog;
import com.live.conn.core.util.ConnUtils;
import subscribe.Subscriber;
import subscribe.event.BackupResultEvent;
import subscribe.event.SubscribeEvent;
import subscribe.event.SubscribeEventBase;
import subscribe.event.SubscribeResultEvent;
import subscribe.event.UnsubscribeEvent;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.didiglobal.booster.instrument.ShadowThread;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.util.ReferenceCountUtil;

/**
 * HTTP备份请求订阅.
 */
public class HttpBackup implements ConnectionListener {
	/**
	 * Http 备份的线程
	 */
	public static final ScheduledExecutorService SCHEDULER = ShadowExecutors.newOptimizedSingleThreadScheduledExecutor(
			r -> new ShadowThread(r, "HttpBackup",
					"\u200bcom.inke.conn.subscribe.httpback.HttpBackup"),
			"\u200bcom.inke.conn.subscribe.httpback.HttpBackup");
	public final Connection connection;
	public final Subscriber subscriber;
	/**
	 * These codec and pipeline helpers are built against the connection's handler context. They
	 * are used only on the scheduler thread, to encode the request and decode the reply.
	 */
	public final MessageDecoder decoder;
	public final FrameHandler frameHandler;
	public final ResponseFilter responseFilter;
	public final OutboundProcessor outboundProcessor;
	public final MessageEncoder encoder;
	/**
	 * Set by startBackup and cleared by cancel; once tryBackup sees false it stops rescheduling.
	 */
	public volatile boolean enabled = false;

	public Future<?> delayFuture;

	public HttpBackup(Connection connection, Subscriber subscriber) {
		this.connection = connection;
		this.subscriber = subscriber;
		HandlerContext handlerContext = connection.getHandlerContext();
		this.decoder = new MessageDecoder();
		this.frameHandler = new FrameHandler(connection);
		this.responseFilter = new ResponseFilter(handlerContext);
		this.outboundProcessor = new OutboundProcessor(handlerContext);
		this.encoder = new MessageEncoder();
	}

	@Override
	public void onChannelActive() {
		cancel();
	}

	@Override
	public void onShutdown() {
		cancel();
	}

	@Override
	public void onConnectFailed(Throwable tr, long costMillis) {
		delaySubscribe();
	}

	private void startBackup() {
		enabled = true;
		tryBackup();
	}

	public final void delaySubscribe() {
		// At most one delayed start is pending at a time; triggers that arrive while it waits are
		// ignored.
		if (delayFuture != null && !delayFuture.isDone()) {
			return;
		}

		ConnLog.info("HttpBackup", "delaySubscribe");
		delayFuture = SCHEDULER.schedule(this::startBackup, 4, TimeUnit.SECONDS);
	}

	@Override
	public void onUserEvent(Object evt) {
		// Subscription events for another id are ignored. Other events pass this check but match
		// no branch below.
		if (evt instanceof SubscribeEventBase
				&& !TextUtils.equals(((SubscribeEventBase) evt).subscribeId, subscriber.getSubscribeId())) {
			return;
		}

		if (evt instanceof SubscribeEvent) {
			delaySubscribe();
		} else if (evt instanceof SubscribeResultEvent) {
			cancel();
		} else if (evt instanceof UnsubscribeEvent) {
			cancel();
		}
	}

	public volatile Future<?> retryFuture = null;

	/**
	 * Each check below returns before the try block, so no three-second retry is scheduled and the
	 * loop ends until delaySubscribe starts it again.
	 */
	public final void tryBackup() {
		checkThread();
		if (connection.hasShutdown()) {
			ConnLog.debug("HttpBackup", "conn hasShutdown");
			return;
		}

		if (connection.isChannelActive()) {
			ConnLog.debug("HttpBackup", "channelActive, no need backup");
			return;
		}

		if (!ConnUtils.isNetworkAvailable()) {
			ConnLog.debug("HttpBackup", "网络未连接，不发送请求");
			return;
		}

		if (!enabled) {
			ConnLog.debug("HttpBackup", "has canceled");
			return;
		}

		final String httpBakUrl = HttpBackManager.pickBackupUri();
		if (TextUtils.isEmpty(httpBakUrl)) {
			return;
		}

		ConnLog.debug("HttpBackup", "HttpBackup -> single_backup_uri: " + httpBakUrl);
		long requestStartMillis = SystemClock.elapsedRealtime();
		try {
			byte[] body = buildBackupRequest();
			// The clock is reset after encoding, so costMillis covers only the HTTP exchange. If
			// encoding throws, the reported cost includes the encoding time.
			requestStartMillis = SystemClock.elapsedRealtime();
			byte[] response = HttpPoster.post(httpBakUrl, body);
			final long costMillis = SystemClock.elapsedRealtime() - requestStartMillis;
			// A null response is reported as a success with zero messages.
			int returnCode = 0;
			if (response != null) {
				returnCode = onBackupResponse(response);
			}
			connection.fireUserEvent(new BackupResultEvent(true, returnCode, "", costMillis));
		} catch (Exception e) {
			connection.fireUserEvent(new BackupResultEvent(false, 0, e.getMessage(),
					SystemClock.elapsedRealtime() - requestStartMillis));
			ConnLog.error("HttpBackup", "http 备份失败", e);
		} finally {
			// The next attempt is scheduled after every attempt, whether it succeeded or not, so
			// polling continues while the channel stays down.
			retryFuture = SCHEDULER.schedule(this::tryBackup, 3, TimeUnit.SECONDS);
		}
	}

	public final int onBackupResponse(byte[] response) {
		checkThread();
		ConnLog.debug("HttpBackup", "success: " + response.length);
		try {
			// Decoded messages go straight to the dispatcher. Any decoding error is logged and
			// zero is returned.
			return decodeAndDispatch(response, msg -> {
				/* HTTP 收到消息后, 直接分发给上层业务 */
				MessageDispatcher.getInstance().dispatch(msg, ignore -> true);
			});
		} catch (Exception e) {
			ConnLog.error("HttpBackup", "解析回执消息失败", e);
		}
		return 0;
	}

	/**
	 * Encodes the same subscribe request that Subscriber sends, using the current id, after
	 * running it through the outbound processor.
	 */
	public final byte[] buildBackupRequest() {
		checkThread();
		Message subscribe = subscriber.buildRequest(connection,
				Subscriber.SUBSCRIBE_ACTION, subscriber.getSubscribeId());
		outboundProcessor.process(subscribe);
		ByteBuf buf = encoder.encode(subscribe);
		return ByteBufUtil.getBytes(buf);
	}

	public final void cancel() {
		ConnLog.info("HttpBackup", "cancel");
		enabled = false;
		cancelFuture(delayFuture);
		cancelFuture(retryFuture);
	}

	/**
	 * Cancelling with true interrupts the task if it is already running.
	 */
	public final void cancelFuture(Future<?> future) {
		if (future != null && !future.isDone()) {
			future.cancel(true);
		}
	}

	/**
	 * Decodes messages until the decoder returns null. Each message goes through the frame
	 * handler, and those the response filter does not intercept go to liveMsg. The returned count
	 * includes intercepted messages, and the wrapped buffer is released even if decoding throws.
	 */
	public final int decodeAndDispatch(byte[] response, java.util.function.Consumer<Message> liveMsg) throws Exception {
		checkThread();

		int count = 0;
		ByteBuf buf = Unpooled.wrappedBuffer(response);
		try {
			Message msg;
			while (true) {
				msg = decoder.decode(null, buf);
				if (msg == null) {
					break;
				}
				count++;
				frameHandler.handle(msg);
				if (responseFilter.intercept(msg)) {
					continue;
				}
				ConnLog.debug("HttpBackup", "http 备份收到msg: " + msg);
				liveMsg.accept(msg);
			}
		} finally {
			ReferenceCountUtil.release(buf);
		}
		return count;
	}

	public final void checkThread() {
		// Throws unless the current thread's name is exactly "HttpBackup", the name given to the
		// scheduler's thread.
		if (!Thread.currentThread().getName().equals("HttpBackup")) {
			throw new RuntimeException("impossible-validate-thread-contract");
		}
	}
}
