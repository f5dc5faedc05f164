/*
 * An upload form body built on CustomMultiPartEntity, so that its ProgressListener can report
 * bytes as the form is written. Callers add text fields and files by name.
 */
package cc.kind.child.upyun;

import java.io.File;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import cc.kind.child.util.CustomMultiPartEntity;

/** The upload form: CustomMultiPartEntity (its ProgressListener counts the bytes sent) with text and file parts. */
public class MultipartEntity2 extends CustomMultiPartEntity {

	public MultipartEntity2(ProgressListener listener) {
		super(listener);
	}

	/**
	 * Text fields are sent as text/plain in UTF-8, so non-ASCII values such as Chinese names keep
	 * their characters.
	 */
	public void addPart(String name, String value) {
		addPart(name, new StringBody(value, ContentType.create("text/plain", Consts.UTF_8)));
	}

	/**
	 * The file part uses FileBody's default content type and the file's own name.
	 */
	public void addPart(String name, File file) {
		addPart(name, new FileBody(file));
	}
}
