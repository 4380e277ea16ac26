/*
 * Holds the ordered parts of a multipart form and a single CaptchaCallback that all parts share as
 * their boundary source. The same boundary also goes into the stored content type.
 */
package com.fenvolin.net.multipart;

import java.util.LinkedList;

/**
 * MultipartForm container
 *
 *	Content-Type: multipart/form-data; boundary= + boundary
 * */
public class MultipartForm {
	
	private CaptchaCallback boundary;
	
	private LinkedList<FormPart> parts;
	
	private String contentType;
	
	public MultipartForm(){
		this.boundary = new CaptchaCallback();
		this.setContentType("multipart/form-data; boundary=" + boundary.getBoundary());
	}
	
	public void setContentType(String contentType){
		this.contentType = contentType;
	}
	
	public String getContentType(){
		return this.contentType;
	}
	
	public LinkedList<FormPart> getParts(){
		// Null until the first part is added.
		return parts;
	}
	
	public MultipartForm addPart(FormPart part){
		if (part != null){
			// Building the part's header here is what makes the part writable; null parts are
			// skipped.
			part.setBoundaryCreator(this.boundary);
			if (parts == null){
				parts = new LinkedList<FormPart>();
			}
			this.parts.add(part);
		}
		return this;
	}
	
	public String getBoundary(){
		return this.boundary.getBoundary();
	}
	
	public byte[] getEndBoundary(){
		return this.boundary.getEndBoundary();
	}
}
