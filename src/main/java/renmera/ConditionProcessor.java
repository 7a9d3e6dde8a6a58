package renmera;

/**
 * 条件处理器
 */
public interface ConditionProcessor<Input, Output> extends Condition<Input>, Converter<Input, Output> {
}
