// Darkens the screen around its centre (where the camera keeps the player): clear near the
// centre, dark further out; a larger u_blindness shrinks the clear circle.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform float u_blindness;

void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * u_resolution) / u_resolution.y;
    float radius = 0.6 / (1.0 + u_blindness);
    float dark = smoothstep(radius * 0.5, radius, length(p));
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(c.rgb, c.a * dark);
}
