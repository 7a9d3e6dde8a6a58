package renmera;

class Preconditions2 {

    /**
     * Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @param errorMessageTemplate a template for the exception message should the check fail. The
     *     message is formed by replacing the placeholders in the template with any extra arguments.
     * @param errorMessageArgs the arguments to be substituted into the message template using
     *     {@link String#format(String, Object...)}.
     * @throws IllegalArgumentException if {@code expression} is false
     */
    static void checkArgument(
            boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }


}
