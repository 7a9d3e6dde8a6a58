/*
 * Holds a 2D mesh's points, texture coordinates and triangle faces, and packs them on demand into
 * buffers for drawing. Each getter builds its buffer from the current arrays on first use and
 * caches it. Setting a vertex or uv filter transforms the original points again and drops the
 * cached buffer of that kind, so the next getter call rebuilds it. The index buffer is never
 * dropped, because the faces never change after construction. The size getters report byte counts
 * taken from the buffer capacities.
 */
package renmera

import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class MeshData(
    vertices: Array<CGPoint>,
    uvs: Array<CGPoint>,
    indices: Array<Face>
) {
    // vertices and uvs hold the points after the current filters; allVertices and allUvs keep the originals
    private var vertices: Array<CGPoint> = vertices
    private var uvs: Array<CGPoint> = uvs
    val indices: Array<Face> = indices
    private val allVertices: Array<CGPoint> = vertices
    private val allUvs: Array<CGPoint> = uvs
    /**
     * Builds the mesh from a GeometryParameter's vertices, uvs and faces.
     */
    internal constructor(parameter: GeometryParameter) : this(
        parameter.vertices,
        parameter.uvs,
        parameter.indices
    )

    private var vertexBuffer: FloatBuffer? = null
    private var uvBuffer: FloatBuffer? = null
    private var indexBuffer: ShortBuffer? = null
    private var _vertexFilter: Matrix2D? = null
    private var _uvFilter: Matrix2D? = null

    fun setVertexFilter(value: Matrix2D) {
        _vertexFilter = value
        // Transforms the untouched originals rather than the current points, so a second filter
        // replaces the first instead of stacking on it.
        vertices = PointsKt.transformPoints(allVertices, getVertexFilter()).toTypedArray()
        // Drops the cached buffer so the next getVertexBuffer call packs the newly filtered
        // points.
        this.vertexBuffer = null
    }

    /**
     * Falls back to the identity matrix and stores it when no filter has been set.
     */
    fun getVertexFilter(): Matrix2D {
        if (this._vertexFilter == null) {
            this._vertexFilter = Matrix2D.IDENTITY
        }
        return this._vertexFilter!!
    }

    /**
     * Counts 4 bytes per float: 4 vertices pack as 12 floats, which is 48 bytes.
     */
    fun getVertexBufferSize(): Int {
        return (this@MeshData.getVertexBuffer().capacity() * 4)
    }

    fun getVertexBuffer(): FloatBuffer {
        if (this.vertexBuffer == null) {
            this.vertexBuffer = this.createVertexBuffer()
        }
        return vertexBuffer!!
    }

    fun setUvFilter(value: Matrix2D) {
        _uvFilter = value
        uvs = PointsKt.transformPoints(allUvs, getUvFilter()).toTypedArray()
        this.uvBuffer = null
    }

    fun getUvFilter(): Matrix2D {
        if (this._uvFilter == null) {
            this._uvFilter = Matrix2D.IDENTITY
        }
        return this._uvFilter!!
    }

    fun getUvBufferSize(): Int {
        return (this@MeshData.getUvBuffer().capacity() * 4)
    }

    fun getUvBuffer(): FloatBuffer {
        if (this.uvBuffer == null) {
            this.uvBuffer = this.createUvBuffer()
        }
        return uvBuffer!!
    }

    fun getIndexBufferSize(): Int {
        // Counts 2 bytes per short: 2 faces pack as 6 shorts, which is 12 bytes.
        return (this.getIndexBuffer().capacity() * 2)
    }

    fun getIndexBuffer(): ShortBuffer {
        if (this.indexBuffer == null) {
            this.indexBuffer = this.createIndexBuffer()
        }
        return indexBuffer!!
    }

    /**
     * Packs three floats per vertex: x, y and a constant 1f, so 3 vertices give 9 floats.
     */
    private fun createVertexBuffer(): FloatBuffer {
        val array = FloatArray(vertices.size * 3)
        for (i in vertices.indices) {
            val point: CGPoint = vertices[i]
            array[i * 3] = point.x
            array[i * 3 + 1] = point.y
            array[i * 3 + 2] = 1f
        }
        return GlHelper.INSTANCE.toFloatBuffer(array)
    }

    /**
     * Packs two floats per uv point, in the same order as the uvs array.
     */
    private fun createUvBuffer(): FloatBuffer {
        val array = FloatArray(uvs.size * 2)
        for (i in uvs.indices) {
            val point: CGPoint = uvs[i]
            array[i * 2] = point.x
            array[i * 2 + 1] = point.y
        }
        return GlHelper.INSTANCE.toFloatBuffer(array)
    }

    /**
     * Packs each face's three indices in x, y, z order, so faces sharing a point reuse its index.
     */
    private fun createIndexBuffer(): ShortBuffer {
        val array = ShortArray(indices.size * 3)
        for (i in indices.indices) {
            val face: Face = indices[i]
            array[i * 3] = face.x
            array[i * 3 + 1] = face.y
            array[i * 3 + 2] = face.z
        }
        return GlHelper.INSTANCE.toShortBuffer(array)
    }

    /**
     * Lists the filtered vertices, then the uvs, then the faces, one per line, without labels.
     */
    override fun toString(): String {
        var str: String = ""

        for (point: CGPoint in vertices) {
            str += "$point\n"
        }

        for (point: CGPoint in uvs) {
            str += "$point\n"
        }

        for (face: Face in indices) {
            str += "$face\n"
        }

        return str
    }
}
