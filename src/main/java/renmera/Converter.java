package renmera;

/**
 * 数据转换
 */
public interface Converter<Input, Output> {
    /**
     * convert
     *
     * @param input 输入参数
     * @return 输出结果
     */
    Output convert(Input input);
}
