/*
 * Holds one validation rule's label, description, action, name, error message, a numeric limit and
 * a list of codes, exposed through plain getters and setters with no checks linking them.
 */
package unnamed;

import java.util.List;

public class ValidationRule {
    private String label;
    private String desc;
    private String action;
    private String name;
    private String errorMessage;
    private int maxCode;
    /**
     * No code here ties maxCode to the size or contents of this list, so any such limit is left to
     * callers.
     */
    private List<String> codes;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getMaxCode() {
		return maxCode;
	}

	public void setMaxCode(int maxCode) {
		this.maxCode = maxCode;
	}

	public List<String> getCodes() {
		return codes;
	}

	/**
	 * The list is stored by reference, so later changes to the caller's list show through
	 * getCodes.
	 */
	public void setCodes(List<String> codes) {
		this.codes = codes;
	}
}
