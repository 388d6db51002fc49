package com.valratra.utilities;

/**
 * One row of the child_info table. Every field is kept as text, the id included.
 */
public class ChildInfo {
	private String id;
	private String name;
	private String age;
	private String school;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}
}
