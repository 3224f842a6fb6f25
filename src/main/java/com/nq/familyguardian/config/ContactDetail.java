package com.nq.familyguardian.config;

/**
 * Plain value holder. String fields start null and timestamp starts at 0. Setters store values as
 * given, without any format check on phone, email, birthday or photo.
 */
public class ContactDetail {
    /** The name. */
    private String name = null;
    
    /** The phone. */
    private String phone = null;
    
    /** The email. */
    private String email = null;
    
    /** The address. */
    private String address = null;
    
    /** The company. */
    private String company = null;
    
    /** The title. */
    private String title = null;
    
    /** The website. */
    private String website = null;
    
    /** The note. */
    private String note = null;
    
    /** The birthday. */
    private String birthday = null;
    
    /** The photo. */
    private String photo = null;
    
    /** The nickname. */
    private String nickname = null;
    
    /** The timestamp. */
    private long timestamp;
    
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
	 * Sets the timestamp.
	 * 
	 * @param timestamp the new timestamp
	 */
	public void setTimestamp(long timestamp) 
	{
		// No check is made here. A value of 0 is indistinguishable from one that was never set.
		this.timestamp = timestamp; 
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
	 * Gets the company.
	 * 
	 * @return the company
	 */
	public String getCompany() 
	{
		return this.company;
	}

	/**
	 * Sets the company.
	 * 
	 * @param company the new company
	 */
	public void setCompany(String company) 
	{
		this.company = company;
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
	 * Sets the title.
	 * 
	 * @param title the new title
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	/**
	 * Gets the website.
	 * 
	 * @return the website
	 */
	public String getWebsite() 
	{
		return this.website;
	}

	/**
	 * Sets the website.
	 * 
	 * @param website the new website
	 */
	public void setWebsite(String website) 
	{
		this.website = website;
	}

	/**
	 * Gets the birthday.
	 * 
	 * @return the birthday
	 */
	public String getBirthday() 
	{
		return this.birthday;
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

	/**
	 * Gets the photo.
	 * 
	 * @return the photo
	 */
	public String getPhoto() 
	{
		return this.photo;
	}

	/**
	 * Sets the birthday.
	 * 
	 * @param birthday the new birthday
	 */
	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	/**
	 * Gets the nickname.
	 * 
	 * @return the nickname
	 */
	public String getNickname() 
	{
		return this.nickname;
	}

	/**
	 * Sets the photo.
	 * 
	 * @param photo the new photo
	 */
	public void setPhoto(String photo) 
	{
		this.photo = photo;
	}
	
	/**
	 * Gets the timestamp.
	 * 
	 * @return the timestamp
	 */
	public long getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * Sets the nickname.
	 *
	 * @param nickname new nickname
	 */
	public void setNickname(String nickname) 
	{
		this.nickname = nickname;
	}
}
