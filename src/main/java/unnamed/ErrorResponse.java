/*
 * Plain holder for an error's name, message, type and messageError, with no logic. Its name,
 * message and type match keys that ApiError reads from JSON error bodies.
 */
package unnamed;

public class ErrorResponse {
    private String name;
    private String message;
    private String type;
    private String messageError;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageError() {
        return messageError;
    }
    public void setMessageError(String value) {
        this.messageError = value;
    }
}
