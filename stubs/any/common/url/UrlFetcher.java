/*
 * Stand-in for any.common.url.UrlFetcher of the collector framework, which
 * is not available: saves what a URL serves (http or ftp) into a file.
 */
package any.common.url;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a URL into a file.
 */
public class UrlFetcher {

	/** What to download */
	private URL url;

	/** Where to save it */
	private String outputFilePath;

	/**
	 * @param url what to download
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * @param outputFilePath the file to save it in
	 */
	public void setOutputFilePath(String outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	/**
	 * Copies what the URL serves into the file.
	 * @throws IOException when the URL or the file cannot be had
	 */
	public void downloadAndSave() throws IOException {
		InputStream in = url.openStream();
		try {
			OutputStream out = new FileOutputStream(outputFilePath);
			try {
				in.transferTo(out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
