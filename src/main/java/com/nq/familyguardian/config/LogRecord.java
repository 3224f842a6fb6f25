package com.nq.familyguardian.config;

/**
 * Plain value holder. Strings start null and numbers start 0, including a timestamp of 0 until
 * setTimestamp is called.
 */
public class LogRecord {
    /** The name. */
    private String name = null;
    
    /** The address. */
    private String address = null;
    
    /** The label. */
    private String label = null;
    
    /** The description. */
    private String description = null;
    
    /**
     * Set and read only through setStatus and getStatus, with no range check.
     */
    private int status = 0;
    
    /** The data. */
    private byte[] data = null;
    
    /** The flags. */
    private int flags = 0;
    
    /** The count. */
    private int count = 0;
    
    /** The kind. */
    private int kind = 0;
    
    /** The extra. */
    private String extra = null;
    
    /** The time stamp. */
    private long timestamp = 0;
    /**
     * Leaves every field at its declared default.
     */
    public LogRecord()
    {
    	
    	
    }
    /**
     * Gets the flags.
     * 
     * @return the flags
     */
    public int getFlags() 
    {
    	return this.flags;
    }
    
    /**
     * Sets the flags.
     * 
     * @param flags the new flags
     */
    public void setFlags(int flags) 
    {
    	this.flags = flags;
    }
    
    /**
     * Sets the timestamp.
     * 
     * @param timestamp the new timestamp
     */
    public void setTimestamp(long timestamp) 
    {
    	this.timestamp = timestamp;
    }
    
    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    public void setName(String name) 
    {
    	this.name = name;
    }
    
    /**
     * Sets the data.
     * 
     * @param data the new data
     */
    public void setData(byte[] data) 
    {
    	// Stores a copy, so the caller may reuse its array afterwards. Null is stored as null.
    	if (null != data) 
    	{
    		this.data = data.clone();
    	} 
    	else
    	{
    		this.data = data;
    	}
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
     * Sets the count.
     * 
     * @param count the new count
     */
    public void setCount(int count) 
    {
    	this.count = count;
    }
    
    /**
     * Sets the address.
     * 
     * @param address the new address
     */
    public void setAddress(String address) 
    {
    	this.address = address;
    }
    
    /**
     * Gets the kind.
     * 
     * @return the kind
     */
    public int getKind() 
    {
    	return this.kind;
    }
    
    /**
     * Sets the kind.
     * 
     * @param kind the new kind
     */
    public void setKind(int kind) 
    {
    	this.kind = kind;
    }
    
    /**
     * Sets the label.
     * 
     * @param label the new label
     */
    public void setLabel(String label) 
    {
    	this.label = label;
    }
    
    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName()
    {
    	return this.name;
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
     * Sets the description.
     * 
     * @param description the new description
     */
    public void setDescription(String description) 
    {
    	this.description = description;
    }
    
    /**
     * Gets the address.
     * 
     * @return the address
     */
    public String getAddress() 
    {
    	return this.address;
    }
    
    /**
     * Sets the extra.
     * 
     * @param extra the new extra
     */
    public void setExtra(String extra) 
    {
    	this.extra = extra;
    }
    
    /**
     * Gets the label.
     * 
     * @return the label
     */
    public String getLabel() 
    {
    	return this.label;
    }
    
    /**
     * Gets the description.
     * 
     * @return the description
     */
    public String getDescription() 
    {
    	return this.description;
    }

    /**
     * Gets the extra.
     * 
     * @return the extra
     */
    public String getExtra() 
    {
    	return this.extra;
    }
    
    /**
     * Gets the data.
     * 
     * @return the data
     */
    public byte[] getData() 
    {
    	// Returns a fresh copy on each call, so changing the result does not alter the record.
    	// Null is returned as null.
    	if (null != this.data) 
    	{
    		return this.data.clone();
    	}
    	
    	return this.data;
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
     * Gets the time stamp.
     * 
     * @return the time stamp
     */
    public long getTimestamp() 
    {
    	return this.timestamp;
    }
}
