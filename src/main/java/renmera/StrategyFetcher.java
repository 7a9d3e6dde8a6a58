/*
 * Runs one strategy fetch off the main thread with Bolts. fetch does the blocking POST and turns
 * the result or any caught exception into a Result holding either placements or an error code, and
 * a second task on the UI executor passes it to the callback. The checks run in order: SDK
 * context, server address, HTTP status, empty body, closed-position code, parsed placements. The
 * connection is disconnected in finally on every path once it has been opened.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import bolts.Task;

/**
 * Asks the strategy server (the address CloudSwitch names) for the strategy of one unit. The
 * request runs in the background; the callback is told on the main thread.
 */
public final class StrategyFetcher {
    private static final int TIMEOUT_MILLIS = 10_000;

    private StrategyFetcher() {
    }

    public static void fetchRemote(final StrategyRequest request, final RemoteStrategyCallback callback) {
        Task.callInBackground(() -> {
            final Result result = fetch(request);
            // Exactly one of onSuccess and onError runs, chosen by whether placements is non-null.
            Task.call(() -> {
                if (result.placements != null) {
                    callback.onSuccess(result.placements);
                } else {
                    callback.onError(result.error);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return null;
        });
    }

    private static Result fetch(StrategyRequest request) {
        Context context = SdkFacade.getContext();
        if (context == null) {
            // It fails here, before any network work, when there is no context to read settings
            // from.
            return new Result(AdErrorCode.HULK_SDK_NOT_INIT);
        }
        String url = CloudSwitch.getInstance(context).getServerUrl();
        if (TextUtils.isEmpty(url)) {
            return new Result(AdErrorCode.UPDATE_STRATEGY_FAIL);
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("unitId", request.getUnitId());
            body.put("positionId", request.getPositionId());
            body.put("requestId", request.getRequestId());
            body.put("bidding", request.isBidding());
            body.put("deviceId", SdkFacade.getDeviceId());

            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 s; when one runs out, a SocketTimeoutException is thrown and
            // turned into NETWORK_TIMEOUT below.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body stream is closed before getResponseCode reads the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as a failure, other 2xx codes included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Result(AdErrorCode.UPDATE_STRATEGY_FAIL);
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            if (TextUtils.isEmpty(text)) {
                return new Result(AdErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA);
            }
            // The server answers a closed position with that error's code instead of strategies.
            JSONObject answer = new JSONObject(text);
            // optString returns an empty string when "code" is missing, so a normal answer goes on
            // to parsing.
            if (AdErrorCode.ERROR_AM_POSITION_IS_CLOSE.code.equals(answer.optString("code"))) {
                return new Result(AdErrorCode.ERROR_AM_POSITION_IS_CLOSE);
            }
            Optional<Map<String, AdPlacement>> placements = JsonConfigParser.parse(text, request.getUnitId(), "1", context);
            // An absent map and an empty map are both reported as having no data.
            if (!placements.isPresent() || placements.get().isEmpty()) {
                return new Result(AdErrorCode.UPDATE_STRATEGY_FAIL_NULL_DATA);
            }
            return new Result(placements.get());
        } catch (java.net.SocketTimeoutException e) {
            return new Result(AdErrorCode.NETWORK_TIMEOUT);
        } catch (java.io.IOException e) {
            return new Result(AdErrorCode.CONNECTION_ERROR);
        } catch (Exception e) {
            return new Result(AdErrorCode.UPDATE_STRATEGY_FAIL);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Exactly one field is non-null; fetchRemote uses placements to pick the callback.
     */
    private static final class Result {
        final Map<String, AdPlacement> placements;
        final AdErrorCode error;

        Result(Map<String, AdPlacement> placements) {
            this.placements = placements;
            this.error = null;
        }

        Result(AdErrorCode error) {
            this.placements = null;
            this.error = error;
        }
    }
}
