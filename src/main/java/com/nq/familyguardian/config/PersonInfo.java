package com.nq.familyguardian.config;

/**
 * Plain value holder. Every field is null until set, and no setter checks the format of what it
 * stores.
 */
public class PersonInfo {
    /** The name. */
    private String name = null;
    
    /** The email. */
    private String email = null;
    
    /** The phone. */
    private String phone = null;
    
    /** The address. */
    private String address = null;
    
    /** The note. */
    private String note = null;
    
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
	 * Sets the name.
	 * 
	 * @param name the new name
	 */
	public void setName(String name) 
	{
		this.name = name;
	}
    
	/**
	 * Gets the email.
	 * 
	 * @return the email
	 */
	public String getEmail() 
	{
		return this.email;
	}
    
	/**
	 * Sets the email.
	 * 
	 * @param email the new email
	 */
	public void setEmail(String email) 
	{
		this.email = email;
	}
    
	/**
	 * Gets the phone.
	 * 
	 * @return the phone
	 */
	public String getPhone() 
	{
		return this.phone;
	}
    
	/**
	 * Sets the phone.
	 * 
	 * @param phone the new phone
	 */
	public void setPhone(String phone) 
	{
		this.phone = phone;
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
	 * Sets the address.
	 * 
	 * @param address the new address
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}
    
	/**
	 * Gets the note.
	 * 
	 * @return the note
	 */
	public String getNote() 
	{
		return this.note;
	}
    
	/**
	 * Sets the note.
	 * 
	 * @param note the new note
	 */
	public void setNote(String note)
	{
		this.note = note;
	}  

    /** The flag. */
    private String flag = null;

    /** The url. */
    private String url = null;

    /** The list type: "b" black, "w" white. */
    private String listType = null;

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setListType(String listType)
	{
		this.listType = listType;
	}
}
