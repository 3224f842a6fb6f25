package com.nq.familyguardian.config;

/**
 * Plain value holder. String fields start null and numeric fields start 0. No setter checks its
 * argument.
 */
public class MessageRecord
{	/** The deviceId. */
	private String deviceId;
	/** The title. */
    private String title = null;
    
    /** The priority. */
    private int priority = 0;
    
    /** The subject. */
    private String subject = null;
    
    /** The body. */
    private String body = null;
    
    /** The sender. */
    private String sender = null;
    
    /** The status. */
    private int status = 0;
    
    /** The thumbnail. */
    private byte[] thumbnail = null;
    
    /** The height. */
    private int height = 0;
    
    /** The width. */
    private int width = 0;
    
    /** The duration. */
    private int duration = 0;
    
    /** The offset. */
    private int offset = 0;
    
    /** The count. */
    private int count = 0;
   
    /**
     * Leaves every field at its declared default, and deviceId null.
     */
    public MessageRecord()
    {
    	
    }
    
	/**
	 * Gets the title.
	 * 
	 * @return the title
	 */
	public String getTitle() 
	{
		return this.title;
	}
	
	/**
	 * Sets the priority.
	 * 
	 * @param priority the new priority
	 */
	public void setPriority(int priority) 
	{
		this.priority = priority;
	}

	/**
	 * Sets the title.
	 * 
	 * @param title the new title
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * Sets the thumbnail.
	 * 
	 * @param thumbnail the new thumbnail
	 */
	public void setThumbnail(byte[] thumbnail) 
	{
		// Stores a copy, so later changes to the caller's array do not reach this record. Null is
		// stored as null.
		if (null != thumbnail) {
			this.thumbnail = thumbnail.clone();
		} else {
			this.thumbnail = thumbnail;
		}
	}

	/**
	 * Gets the subject.
	 * 
	 * @return the subject
	 */
	public String getSubject() 
	{
		return this.subject;
	}
	
	/**
	 * Sets the status.
	 * 
	 * @param status the new status
	 */
	public void setStatus(int status) 
	{
		this.status = status;
	}

	/**
	 * Sets the subject.
	 * 
	 * @param subject the new subject
	 */
	public void setSubject(String subject) 
	{
		this.subject = subject;
	}

	/**
	 * Gets the body.
	 * 
	 * @return the body
	 */
	public String getBody() 
	{
		return this.body;
	}
	
	/**
	 * Sets the height.
	 * 
	 * @param height the new height
	 */
	public void setHeight(int height) 
	{
		this.height = height;
	}

	/**
	 * Sets the body.
	 * 
	 * @param body the new body
	 */
	public void setBody(String body) 
	{
		this.body = body;
	}

	/**
	 * Gets the sender.
	 * 
	 * @return the sender
	 */
	public String getSender() 
	{
		return this.sender;
	}
	
	/**
	 * Sets the width.
	 * 
	 * @param width the new width
	 */
	public void setWidth(int width) 
	{
		this.width = width;
	}

	/**
	 * Sets the sender.
	 * 
	 * @param sender the new sender
	 */
	public void setSender(String sender) 
	{
		this.sender = sender;
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public int getStatus() 
	{
		return this.status;
	}
	
	/**
	 * Sets the duration.
	 * 
	 * @param duration the new duration
	 */
	public void setDuration(int duration) 
	{
		this.duration = duration;
	}

	/**
	 * Sets the device id.
	 * 
	 * @param deviceId the new device id
	 */
	public void setDeviceId(String deviceId) 
	{
		this.deviceId = deviceId;
	}

	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	public int getWidth() 
	{
		return this.width;
	}
	
	/**
	 * Sets the offset.
	 * 
	 * @param offset the new offset
	 */
	public void setOffset(int offset) 
	{
		this.offset = offset;
	}

	/**
	 * Gets the duration.
	 * 
	 * @return the duration
	 */
	public int getDuration() 
	{
		return this.duration;
	}

	/**
	 * Gets the offset.
	 * 
	 * @return the offset
	 */
	public int getOffset() 
	{
		return this.offset;
	}
	
	/**
	 * Sets the count.
	 * 
	 * @param count the new count
	 */
	public void setCount(int count) 
	{
		this.count = count;
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public int getCount() 
	{
		return this.count;
	}

	/**
	 * Gets the device id.
	 * 
	 * @return the device id
	 */
	public String getDeviceId() 
	{
		return this.deviceId;
	}
}
