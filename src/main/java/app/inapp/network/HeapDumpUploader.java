/*
 * Talks to the campaign server through one CampaignHttpClient: three methods query or post to the
 * heap dump endpoint, and one posts user attribute values. Each call builds a request object,
 * sends it, casts the reply to a JSON response and reads booleans or a string array from its body.
 * The heap dump methods throw on a null response, a null body or unreadable JSON, while the
 * attribute upload reports those problems by returning false. The constructor copies its
 * collaborators out of the given SdkComponents, so every method reuses the same URL manager,
 * environment and HTTP client.
 */
package app.inapp.network;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.FollowAnalytics.Environment;
import app.analytics.FollowAnalytics.LogLevel;
import app.attribute.Attribute;
import app.config2.PolicyStore;
import app.config2.SdkComponents;
import app.config2.UrlManager;
import app.diagnostics.Logger;
import app.util.text.TextHelper;
import app.webview.InAppEventHandler;
import lombok.SneakyThrows;

public class HeapDumpUploader
{
	public static final Logger log = new Logger(HeapDumpUploader.class);

	public final InAppEventHandler messageHandler;

	public final Environment environmentType;

	public final UrlManager config;

	public final SdkComponents sdkComponents;

	public final PolicyStore policyWallet;

	public final CampaignHttpClient requestSender;

	/**
	 * Takes the URL manager, policy store and message handler from the components bundle and
	 * creates its own HTTP client from the bundle's context; the environment type is read once
	 * here and used for every later request.
	 */
	public HeapDumpUploader(SdkComponents sdkComponents)
	{
		this.config = sdkComponents.urlManager;
		this.policyWallet = sdkComponents.policyWallet;
		this.messageHandler = sdkComponents.messageHandler;
		this.requestSender = new CampaignHttpClient(sdkComponents.context);
		this.environmentType = sdkComponents.config.environmentType;
		this.sdkComponents = sdkComponents;
	}

	/**
	 * Asks the heap dump endpoint which chunks of the dump for crashTimestamp are already
	 * uploaded. Returns null unless both success and send_file are true; an empty uploaded_chunks
	 * array gives a zero-length array. A missing key makes getBoolean or getJSONArray throw
	 * JSONException, which is rewrapped with a message.
	 */
	public String[] getUploadedChunks(Date crashTimestamp) throws Exception
	{
		HeapDumpRequest request = new HeapDumpRequest(this.environmentType, this.config.heapDumpUrl(), crashTimestamp);
		// The cast assumes the client answers this request with a JsonResponse; any other response
		// subtype would throw ClassCastException here.
		CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) this.requestSender
				.sendRequest(request);

		if (response == null) {
			throw new Exception("HTTPRequester.send() for HeapDump request returned a null HTTPResponse");
		}

		JSONObject rootJson = (JSONObject) response.body;

		if (rootJson == null) {
			throw new Exception("HTTPResponse.getResult() for HeapDump request returned a null JSONObject");
		}

		try {
			String[] chunks = null;

			// Short-circuit evaluation means send_file is only read when success is true, so a
			// failed reply need not carry it.
			if (rootJson.getBoolean("success") && rootJson.getBoolean("send_file")) {
				JSONArray jsonArray = rootJson.getJSONArray("uploaded_chunks");
				chunks = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					chunks[i] = jsonArray.getString(i);
				}
			}

			return chunks;
		}
		catch (JSONException e) {
			throw new Exception("Error parsing JSON for HeapDump request", e);
		}
	}

	/**
	 * Same endpoint as getUploadedChunks but with no crash timestamp; returns send_file when
	 * success is true and false otherwise.
	 */
	public boolean shouldSendFile() throws Exception
	{
		HeapDumpRequest request = new HeapDumpRequest(this.environmentType, this.config.heapDumpUrl(), null);
		CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) this.requestSender
				.sendRequest(request);

		if (response == null) {
			throw new Exception("HTTPRequester.send() for HeapDump request returned a null HTTPResponse");
		}

		JSONObject rootJson = (JSONObject) response.body;

		if (rootJson == null) {
			throw new Exception("HTTPResponse.getResult() for HeapDump request returned a null JSONObject");
		}

		try {
			boolean result = false;

			if (rootJson.getBoolean("success")) {
				result = rootJson.getBoolean("send_file");
			}

			return result;
		}
		catch (JSONException e) {
			throw new Exception("Error parsing JSON for HeapDump request", e);
		}
	}

	/**
	 * SneakyThrows lets checked exceptions from building the URL or sending escape without a
	 * throws clause, so callers can receive them although the signature declares none. A reply
	 * that is null, has no body or lacks a readable success flag yields false.
	 */
	@SneakyThrows
	public boolean uploadAttributeValues(List<Attribute> attributes, String idForVendor)
	{
		boolean requestResult = false;
		URL url;
		// Locking the URL manager keeps protocol, prefix flag, token, environment part and domain
		// from one consistent state while the URL is assembled. With useDotPrefix false the text
		// is protocol + "://" + environmentPart() + dotDomain + "/api/attribute_values"; with it
		// true, "://sor-" plus the redirection token takes the place of "://".
		synchronized (config) {
			String dotDomain = config.dotDomain();
			url = config
					.toUrl(new StringBuilder().append(config.protocol).append(config.useDotPrefix ? "://sor-" + config.redirectionToken : "://")
							.append(config.environmentPart()).append(dotDomain).append("/api/attribute_values")
							.toString());
		}
		UserAttributesRequest request = new UserAttributesRequest(this.environmentType, attributes, url,
				idForVendor);
		CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) this.requestSender
				.sendRequest(request);
		if (response != null) {
			JSONObject json = (JSONObject) response.body;
			if (json != null) {
				try {
					requestResult = json.getBoolean("success");
				}
				catch (Exception e) {
					log.log(TextHelper.newBuilderFrom("Cannot read attributes upload responses : ").append(json.toString()).toString(), LogLevel.Error);
				}
			}
		}

		return requestResult;
	}

	/**
	 * Posts one chunk file, keyed by crashTimestamp and chunkHashcode, and returns the server's
	 * success flag; the file path goes into the null-response messages so the failing chunk can be
	 * identified.
	 */
	public boolean uploadHeapDumpChunk(Date crashTimestamp, File file, String chunkHashcode) throws Exception
	{
		HeapDumpChunkRequest request = new HeapDumpChunkRequest(this.environmentType, this.config.heapDumpUrl(),
				crashTimestamp, chunkHashcode, file);
		CampaignResponse.JsonResponse response = (CampaignResponse.JsonResponse) this.requestSender
				.sendRequest(request);

		if (response == null) {
			throw new Exception(TextHelper.newBuilderFrom("HTTPRequester.send() for HeapDumpChunk request returned a null HTTPResponse (")
					.append(file.getAbsolutePath()).append(")").toString());
		}

		JSONObject rootJson = (JSONObject) response.body;

		if (rootJson == null) {
			throw new Exception(
					TextHelper.newBuilderFrom("HTTPResponse.getResult() for HeapDumpChunk request returned a null JSONObject (")
							.append(file.getAbsolutePath()).append(")").toString());
		}

		try {
			return rootJson.getBoolean("success");
		}
		catch (JSONException e) {
			throw new Exception("Error parsing JSON for HeapDumpChunk request", e);
		}
	}
}
