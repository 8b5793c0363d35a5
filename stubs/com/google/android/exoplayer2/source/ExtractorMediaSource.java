// Stand-in for ExoPlayer 2's ExtractorMediaSource: media at a url, opened through a data source
// factory and recognised by the first extractor that reads its opening bytes.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {
	
	/** Hears load errors; the app passes none, so the stand-in keeps none. */
	public interface EventListener {
	}
	
	// The opening bytes that extractors look at
	private static final int SNIFF_LENGTH = 64 * 1024;
	
	private final Uri _uri;
	private final DefaultHttpDataSourceFactory _dataSourceFactory;
	private final ExtractorsFactory _extractorsFactory;
	
	private InputStream _stream;
	
	public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
		_uri = uri;
		_dataSourceFactory = dataSourceFactory;
		_extractorsFactory = extractorsFactory;
	}
	
	@Override
	public long open() throws IOException {
		_stream = new BufferedInputStream(_dataSourceFactory.open(_uri), SNIFF_LENGTH);
		
		// Peek at the opening bytes, then rewind so reading starts at the beginning
		byte[] head = new byte[SNIFF_LENGTH];
		int length = 0;
		int read;
		
		_stream.mark(SNIFF_LENGTH);
		while (length < head.length && (read = _stream.read(head, length, head.length - length)) > 0) {
			length += read;
		}
		_stream.reset();
		
		for (Extractor extractor : _extractorsFactory.createExtractors()) {
			long bytesPerSecond = extractor.sniff(head, length);
			if (bytesPerSecond > 0) {
				return bytesPerSecond;
			}
		}
		
		throw new IOException("None of the extractors could read the stream " + _uri);
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return _stream.read(buffer);
	}
	
	@Override
	public void close() {
		if (_stream != null) {
			try {
				_stream.close();
			} catch (IOException e) {
				// Nothing is read anymore, so a failed close changes nothing
			}
		}
	}
}
