/*
 * Declares a source of named ShaderAttribute entries that applyUniforms uploads to GL.
 */
package renmera;

import java.util.Map;

public interface UniformSource {
    Map<String, ShaderAttribute> getUniforms();
}
